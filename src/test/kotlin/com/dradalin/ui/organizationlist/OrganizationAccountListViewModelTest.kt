/*
 * Drives OrganizationAccountListViewModel against the test server through a signed-in session and
 * checks its state flow after each call. Each test seeds users, organizations, invitations and
 * domain suggestions on the server, signs in, calls load, and then waits with awaitMain until the
 * state shows the asynchronous result before asserting. The helpers are internal so that other
 * test files can reuse awaitMain and asState. The last test checks CreateOrganizationController on
 * its own, without the server.
 */
package com.dradalin.ui.organizationlist

import android.os.Looper
import androidx.compose.runtime.State
import androidx.test.core.app.ApplicationProvider
import app.organizationlist.CreateOrganizationController
import com.dradalin.api.Clerk
import com.dradalin.api.organizations.OrganizationDomain
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInAuthServer
import standin.StandInRule
import standin.inviteToOrganization

/**
 * Polls done until it returns true, and throws IllegalStateException "timed out" once five seconds
 * pass. Each round runs the tasks queued on Robolectric's main looper, then sleeps 5 ms so that
 * work on other threads can progress.
 */
internal fun awaitMain(done: () -> Boolean) {
  val end = System.currentTimeMillis() + 5000
  while (!done()) {
    check(System.currentTimeMillis() < end) { "timed out" }
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
  }
}

/**
 * Wraps a StateFlow as a Compose State whose value reads the flow's current value on every access,
 * for APIs that take a State.
 */
internal fun <T> StateFlow<T>.asState() = object : State<T> { override val value get() = this@asState.value }

/** Enables creation defaults on the server and starts the SDK again to load them. */
internal fun StandInAuthServer.enableCreationDefaults() {
  // The environment is replaced by a copy, so every other setting keeps its value.
  environment = environment.copy(organizationCreationDefaultsEnabled = true)
  // Blocks the test thread until initialization returns, so the following sign-in and load already
  // see the enabled defaults.
  runBlocking { Clerk.initialize(ApplicationProvider.getApplicationContext(), baseUrl) }
}

/** Suggests [organizationId] to users of acme.com through a verified domain. */
internal fun StandInAuthServer.suggestToAcme(organizationId: String) {
  // The organization id is also used as the domain id, so each organization gets one entry and a
  // second call for the same id replaces it.
  domainsState.domains[organizationId] =
    OrganizationDomain(organizationId, organizationId, "acme.com", "automatic_suggestion", OrganizationDomain.Verification("verified"))
}

@RunWith(RobolectricTestRunner::class)
class OrganizationAccountListViewModelTest {
  @get:Rule val standIn = StandInRule()
  private val server get() = standIn.server

  @Test
  fun loadFillsTheSectionsThenAcceptsAndSelects() {
    // The user's address is on acme.com, which matches the suggested domain. A second user owns
    // the other organizations, so the first user is a member of "Own" only.
    val user = server.createUser("ada@acme.com", firstName = "Ada")
    val admin = server.createUser("bob@other.com")
    val own = server.createOrganization("Own", user.id)
    val invited = server.createOrganization("Invited", admin.id)
    server.inviteToOrganization(invited.id, "ada@acme.com")
    val suggested = server.createOrganization("Acme", admin.id)
    server.suggestToAcme(suggested.id)
    // Runs before sign-in and load, so the creation defaults are part of what load fetches.
    server.enableCreationDefaults()
    standIn.signIn(user)
    val model = OrganizationAccountListViewModel()
    model.load()
    awaitMain { model.state.value.hasLoaded }
    with(model.state.value) {
      // Each pair joins a section's ids with its total count, so one assertion checks both; every
      // section holds exactly one entry.
      assertEquals(listOf(own.id) to 1, memberships.map { it.organization?.id } to membershipsTotalCount)
      assertEquals(listOf(invited.id) to 1, invitations.map { it.publicOrganizationData?.id } to invitationsTotalCount)
      assertEquals(listOf(suggested.id) to 1, suggestions.map { it.publicOrganizationData?.id } to suggestionsTotalCount)
      // The name comes from the first name given to createUser: "Ada" gives "Ada's Organization".
      assertEquals("Ada's Organization", creationDefaults?.name)
      assertFalse(isLoading)
    }

    // Both accepts start before any wait, so they can overlap; the wait below needs both statuses
    // to reach "accepted".
    model.acceptInvitation(model.state.value.invitations.single())
    model.acceptSuggestion(model.state.value.suggestions.single())
    awaitMain { model.state.value.invitations.single().status == "accepted" && model.state.value.suggestions.single().status == "accepted" }
    // Accepting the suggestion records one membership request on the server, for the suggested
    // organization.
    assertEquals(suggested.id, server.membersState.requests.single().organizationId)

    // The invited organization can be selected because accepting the invitation made the user a
    // member. completedSession turns non-null when the switch is done, and pendingActionId is
    // cleared again.
    model.selectOrganization(invited.id)
    awaitMain { model.state.value.completedSession != null }
    assertEquals(invited.id, Clerk.organization?.id)
    assertNull(model.state.value.pendingActionId)
  }

  @Test
  fun loadMoreAppendsTheNextPageOfEachSection() {
    val user = server.createUser("ada@acme.com")
    val admin = server.createUser("bob@other.com")
    // 21 of each is one more than the 20-item first page asserted below, so each loadMore call has
    // to fetch exactly one more row.
    repeat(21) {
      server.createOrganization("Own $it", user.id)
      server.inviteToOrganization(server.createOrganization("Invited $it", admin.id).id, "ada@acme.com")
      server.suggestToAcme(server.createOrganization("Suggested $it", admin.id).id)
    }
    standIn.signIn(user)
    val model = OrganizationAccountListViewModel()
    model.load()
    awaitMain { model.state.value.hasLoaded }
    assertEquals(listOf(20, 20, 20), with(model.state.value) { listOf(memberships.size, invitations.size, suggestions.size) })
    model.loadMoreMemberships()
    awaitMain { model.state.value.memberships.size == 21 }
    model.loadMoreInvitations()
    awaitMain { model.state.value.invitations.size == 21 }
    model.loadMoreSuggestions()
    awaitMain { model.state.value.suggestions.size == 21 }
    // Distinct ids show that the appended page adds the 21st suggestion and does not repeat one
    // from the first page.
    assertEquals(21, model.state.value.suggestions.map { it.id }.distinct().size)
  }

  @Test
  fun aFailedLoadShowsTheServersMessageAndRetryLoadsAgain() {
    val user = server.createUser("ada@acme.com")
    val session = standIn.signIn(user)
    // Ends the session on the server while the client still holds it, so the load request fails
    // with the server's signed-out message.
    server.removeSession(server.clients.values.single(), session.id)
    val model = OrganizationAccountListViewModel()
    model.load()
    awaitMain { !model.state.value.isLoading }
    assertEquals("You are signed out", model.state.value.errorMessage)
    // A failed load leaves hasLoaded false even though isLoading is back to false.
    assertFalse(model.state.value.hasLoaded)

    // Signing in again gives the client a live session, so retryLoad succeeds and clears
    // errorMessage.
    standIn.signIn(user)
    model.retryLoad()
    awaitMain { model.state.value.hasLoaded }
    assertNull(model.state.value.errorMessage)
  }

  @Test
  fun dismissingTheCreatePresentationClearsItsFailure() {
    // The controller holds plain state, so this test needs no sign-in and no waiting.
    val controller = CreateOrganizationController()
    controller.showCreateOrganization.value = true
    controller.createOrganizationFailure.value = "Taken"
    controller.dismissCreate()
    assertFalse(controller.showCreateOrganization.value)
    assertNull(controller.createOrganizationFailure.value)
  }
}
