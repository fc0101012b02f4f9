/*
 * Tests completion of native magic-link sign-in and sign-up against the rule's server. Each flow
 * is started at the server and its pending record (code verifier, state, expiry, flow id) is saved
 * in PersistentPendingNativeMagicLinkStore. NativeMagicLinkCompletionRunner.complete then checks
 * the record, verifier and token, exchanges the result, activates the session and refreshes the
 * client. The tests pin each failure's reasonCode and whether the pending record survives. A
 * verifier mismatch and an unreachable server keep the record; the server rejections shown here
 * clear it.
 */
package com.dradalin.api.magiclink

import com.dradalin.api.Clerk
import com.dradalin.api.auth.AuthEvent
import com.dradalin.api.magiclink.PendingNativeMagicLinkState.SIGN_IN
import com.dradalin.api.magiclink.PendingNativeMagicLinkState.SIGN_UP
import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.serialization.ClerkResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.*

@RunWith(RobolectricTestRunner::class)
class NativeMagicLinkCompletionRunnerTest {
  @get:Rule val standIn = StandInRule()
  // A getter, so each use reads the server of the current rule instance.
  private val server get() = standIn.server
  // Reads the same persisted record that Clerk.auth writes, so cleared() also covers flows started
  // through the SDK.
  private val store = PersistentPendingNativeMagicLinkStore()
  // Counts calls to the runner's refresh step; the failure tests expect it to stay 0 when
  // completion stops before that step.
  private var refreshes = 0

  /** The runner built as `Clerk.auth` builds it, with a refresh that counts and an activation of the test's choosing. */
  private fun runner(activate: suspend (String) -> ClerkResult<Unit, NativeMagicLinkError> = { id ->
    Clerk.auth.setActive(id).fold({ ClerkResult.Success(Unit) }, {
      // Any setActive failure becomes SESSION_ACTIVATION_FAILED and carries setActive's own
      // message.
      ClerkResult.apiFailure(NativeMagicLinkError(NativeMagicLinkReason.SESSION_ACTIVATION_FAILED.reasonCode, it.message))
    })
  }) = NativeMagicLinkCompletionRunner(null, store::clear, activate) { refreshes++; Clerk.refreshClient() }

  // Starts the flow at the server directly, with a challenge derived from verifier v1, and saves
  // it as pending. A negative ttl yields a flow that has already expired.
  private fun start(email: String, state: PendingNativeMagicLinkState, ttl: Long = 600_000) =
    server.startNativeMagicLink(email, pkceChallenge("v1"), ttl).also { save(it, state) }

  // The record uses verifier v1, createdAt 0, and the server's expiry and flow id. Saving again
  // restores a record that the runner has already cleared.
  private fun save(flow: MagicLinkFlow, state: PendingNativeMagicLinkState) =
    store.save(PendingNativeMagicLinkFlow("v1", state, 0, flow.expiresAtEpochMs, flow.flowId))

  // Loads the pending record and swaps in [verifier] so another device can be simulated. A record
  // must be saved first, or the !! throws.
  private fun complete(flow: MagicLinkFlow, token: String = flow.approvalToken, verifier: String = "v1", runner: NativeMagicLinkCompletionRunner = runner()) =
    runBlocking { runner.complete(flow.flowId, token, store.load()!!.copy(codeVerifier = verifier)) }

  private fun cleared() = assertNull(store.load())

  // A success result throws ClassCastException here, and a failure without an error throws
  // NullPointerException.
  private fun errorOf(result: ClerkResult<*, NativeMagicLinkError>) = (result as ClerkResult.Failure).error!!

  /** Starts a link for [email] through the SDK, then completes the link that the stand-in emailed. */
  private fun startAndComplete(email: String, state: PendingNativeMagicLinkState) = runBlocking {
    assertTrue(Clerk.auth.startNativeMagicLink(email, state) is ClerkResult.Success)
    // The server keeps the last link sent to each address; completing it takes the same path as
    // opening the emailed link.
    completeLink(server.lastMagicLink(email)!!)
  }

  private fun completeLink(link: MagicLinkFlow) =
    runBlocking { Clerk.auth.completeNativeMagicLink(link.flowId, link.approvalToken) }

  @Test
  fun aStartedLinkSignsInAKnownAddressSignsUpANewOneAndCompletesOnce() {
    val ada = server.createUser("ada@example.com")
    // A known address with SIGN_IN ends signed in as that user, with the created session active.
    val signedIn = startAndComplete("ada@example.com", SIGN_IN) as ClerkResult.Success
    assertEquals((signedIn.value as NativeMagicLinkAuthResult.SignIn).signIn.createdSessionId, Clerk.session?.id)
    assertEquals(ada.id, Clerk.user?.id)
    cleared()
    val events = mutableListOf<AuthEvent>()
    // The unconfined collector starts at once, so it is already listening when the sign-up below
    // emits.
    val collecting = CoroutineScope(Dispatchers.Unconfined).launch { Clerk.auth.eventsFlow.collect { events += it } }
    val signedUp = startAndComplete("new@example.com", SIGN_UP) as ClerkResult.Success
    collecting.cancel()
    assertEquals(listOf(AuthEvent.SignUpCompleted((signedUp.value as NativeMagicLinkAuthResult.SignUp).signUp)), events)
    val used = server.lastMagicLink("new@example.com")!!
    // The success cleared the pending record, so the same link now finds no pending flow.
    assertEquals("native_magic_link_no_pending_flow", errorOf(completeLink(used)).reasonCode)
    runBlocking { Clerk.auth.startNativeMagicLink("new@example.com", SIGN_IN) }
    // A new start saves a fresh record, but the old link has been consumed at the server and is
    // refused as already used.
    assertEquals("native_magic_link_already_used", errorOf(completeLink(used)).reasonCode)
    cleared()
    runBlocking { Clerk.auth.startNativeMagicLink("cy@example.com", SIGN_UP) }
    // Pointing ClerkApi at a server that has been closed makes the completion request fail to
    // connect.
    ClerkApi.configure(StandInAuthServer().also { it.close() }.baseUrl) // the network is down
    // The connection failure reports complete_failed but keeps the record, so the same link
    // succeeds once ClerkApi points back at the server.
    assertEquals("native_magic_link_complete_failed", errorOf(completeLink(server.lastMagicLink("cy@example.com")!!)).reasonCode)
    ClerkApi.configure(server.baseUrl)
    assertTrue(completeLink(server.lastMagicLink("cy@example.com")!!) is ClerkResult.Success)
  }

  @Test
  fun mismatchAndServerFailuresGiveTheirReasonAndClearAsTheCodeSays() {
    server.createUser("ada@example.com")
    // SIGN_UP for an address that already has a user fails with complete_failed, clears the record
    // and creates no session.
    assertEquals("native_magic_link_complete_failed", errorOf(complete(start("ada@example.com", SIGN_UP))).reasonCode)
    cleared()
    assertNull(Clerk.session)
    val flow = start("new@example.com", SIGN_UP)
    val wrongDevice = errorOf(complete(flow, verifier = "other"))
    assertEquals("native_magic_link_verifier_mismatch", wrongDevice.reasonCode)
    assertEquals("The link was opened on another device.", wrongDevice.message)
    // A verifier mismatch keeps the record, so the link can still be completed on the device that
    // started it.
    assertNotNull(store.load())
    // A forged approval token is rejected as invalid and the record is cleared.
    assertEquals("native_magic_link_invalid", errorOf(complete(flow, token = "forged")).reasonCode)
    cleared()
    // Completes once, which clears the record, then saves it again so the second attempt gets past
    // the pending-flow check and reaches the server's already-used answer.
    val used = start("bob@example.com", SIGN_UP).also { complete(it) }
    save(used, SIGN_UP)
    assertEquals("native_magic_link_already_used", errorOf(complete(used)).reasonCode)
    cleared()
    // A ttl of -1 puts the expiry in the past, so completion reports expired.
    assertEquals("native_magic_link_expired", errorOf(complete(start("cy@example.com", SIGN_UP, ttl = -1))).reasonCode)
    cleared()
  }

  @Test
  fun failedTicketExchangeGivesItsReasonAndClears() {
    // With multi-session mode off and another user signed in, the ticket exchange for the new user
    // is refused.
    server.environment = server.environment.copy(multiSessionModeEnabled = false)
    standIn.signIn(server.createUser("ada@example.com"))
    server.createUser("bob@example.com")
    val error = errorOf(complete(start("bob@example.com", SIGN_IN)))
    assertEquals("native_magic_link_ticket_sign_in_failed" to "You're already signed in.", error.reasonCode to error.message)
    // The refresh step never ran because the exchange failed first.
    assertEquals(0, refreshes)
    cleared()
  }

  @Test
  fun activationWithoutAnErrorFallsBackToItsReasonAndDoesNotRefresh() {
    server.createUser("ada@example.com")
    // A Failure carrying no error still yields an error, using SESSION_ACTIVATION_FAILED's reason
    // code.
    val result = complete(start("ada@example.com", SIGN_IN), runner = runner { ClerkResult.Failure(null) })
    assertEquals("native_magic_link_session_activation_failed", errorOf(result).reasonCode)
    assertEquals(0, refreshes)
    cleared()
  }
}
