package com.dradalin.api

import android.content.Context
import com.dradalin.api.auth.AuthEvent
import com.dradalin.api.magiclink.NativeMagicLinkAuthResult
import com.dradalin.api.magiclink.NativeMagicLinkCompletionRunner
import com.dradalin.api.magiclink.NativeMagicLinkError
import com.dradalin.api.magiclink.NativeMagicLinkLogger
import com.dradalin.api.magiclink.NativeMagicLinkReason
import com.dradalin.api.magiclink.PendingNativeMagicLinkFlow
import com.dradalin.api.magiclink.PendingNativeMagicLinkState
import com.dradalin.api.magiclink.PersistentPendingNativeMagicLinkStore
import com.dradalin.api.magiclink.PkcePair
import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.storage.StorageHelper
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.session.Session
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp
import com.dradalin.api.user.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.serialization.Serializable

/** The device's client: its sessions and the sign-in or sign-up in progress. */
@Serializable
data class Client(
  val id: String,
  val sessions: List<Session> = emptyList(),
  val lastActiveSessionId: String? = null,
  val signIn: SignIn? = null,
  val signUp: SignUp? = null,
)

/** The instance's settings that the SDK reads. */
@Serializable
data class Environment(
  val multiSessionModeEnabled: Boolean = false,
  val organizationDomainsEnabled: Boolean = false,
  val organizationDomainEnrollmentModes: List<String> = emptyList(),
  val organizationCreationDefaultsEnabled: Boolean = false,
  val logoUrl: String? = null,
)

/** The SDK's entry: client, sessions, user and organization state, and auth actions. */
object Clerk {
  /**
   * The mutable flows stay private; the public properties below expose them read-only.
   */
  private val sessionsState = MutableStateFlow<List<Session>>(emptyList())
  private val sessionState = MutableStateFlow<Session?>(null)
  private val userState = MutableStateFlow<User?>(null)
  private val multiSessionModeState = MutableStateFlow(false)
  internal val environmentFlow = MutableStateFlow(Environment())

  /** The device's client as the server last sent it; its flows follow it at once. */
  internal var client: Client? = null
    set(value) {
      // sessionState is written before userState reads it, so the user always matches the session
      // just set.
      field = value
      sessionsState.value = value?.sessions.orEmpty()
      // Null when the client has no lastActiveSessionId or when that id matches no session in the
      // list.
      sessionState.value = value?.sessions?.firstOrNull { it.id == value.lastActiveSessionId }
      // The user follows the active session only. With no active session the user is null, even
      // when other sessions exist.
      userState.value = sessionState.value?.user
    }

  val auth = Auth()

  val sessionsFlow: StateFlow<List<Session>> = sessionsState

  val sessionFlow: StateFlow<Session?> = sessionState

  val userFlow: StateFlow<User?> = userState

  val multiSessionModeIsEnabledFlow: StateFlow<Boolean> = multiSessionModeState

  /**
   * Emits only once the settings carry a logo URL. The default Environment() has none, so
   * collectors wait until initialize loads one.
   */
  val organizationLogoUrlFlow: Flow<String> = environmentFlow.map { it.logoUrl }.filterNotNull()

  val session: Session?
    get() = sessionState.value

  val user: User?
    get() = userState.value

  /** The membership in the active session's organization. */
  val organizationMembership: OrganizationMembership?
    get() {
      // Finds the first membership whose organization id equals the session's
      // lastActiveOrganizationId. The result is null when there is no session or no membership
      // matches.
      val session = session ?: return null
      return session.user?.organizationMemberships?.firstOrNull {
        it.organization?.id == session.lastActiveOrganizationId
      }
    }

  val organization: Organization?
    get() = organizationMembership?.organization

  val organizationDomainsIsEnabled: Boolean
    get() = environmentFlow.value.organizationDomainsEnabled

  /**
   * Each raw mode string goes through fromRaw. The list is empty rather than null when the
   * settings name no modes.
   */
  val organizationDomainEnrollmentModes: List<OrganizationDomain.EnrollmentMode>?
    get() = environmentFlow.value.organizationDomainEnrollmentModes.map {
      OrganizationDomain.EnrollmentMode.fromRaw(it)
    }

  val organizationCreationDefaultsIsEnabled: Boolean
    get() = environmentFlow.value.organizationCreationDefaultsEnabled

  /**
   * The start: points the SDK at the auth server at [baseUrl], then loads the instance's settings
   * and the device's client (signed in again with the client token kept from an earlier run).
   */
  suspend fun initialize(context: Context, baseUrl: String) {
    // Storage must come first because the network interceptor reads and stores the device token
    // through it. configure must run before any ClerkApi service is fetched, since retrofit is
    // lateinit.
    StorageHelper.initialize(context.applicationContext)
    ClerkApi.configure(baseUrl)
    val environment = ClerkApi.client.environment()
    // A failed settings load keeps the earlier or default settings and still goes on to load the
    // client.
    if (environment is ClerkResult.Success) {
      environmentFlow.value = environment.value
      multiSessionModeState.value = environment.value.multiSessionModeEnabled
    }
    refreshClient()
  }

  /** Loads the client from the server again. */
  suspend fun refreshClient() {
    val result = ClerkApi.client.get()
    // A failure leaves the client as it was. A successful null answer clears the client, and with
    // it the sessions and the user.
    if (result is ClerkResult.Success) client = result.value
  }

  /** Sign-in, sign-out and session actions. */
  class Auth internal constructor() {
    /**
     * There is no replay. Events sent with no collector are lost, and up to 16 can wait for slow
     * collectors.
     */
    private val events = MutableSharedFlow<AuthEvent>(extraBufferCapacity = 16)
    private val pendingMagicLink = PersistentPendingNativeMagicLinkStore()

    /** Events of the auth flows, such as a completed sign-up. */
    val eventsFlow: Flow<AuthEvent> = events

    val currentSignIn: SignIn?
      get() = client?.signIn

    fun send(event: AuthEvent) {
      // When the buffer is full, tryEmit returns false and the event is dropped without notice.
      events.tryEmit(event)
    }

    suspend fun signInWithTicket(ticket: String): ClerkResult<SignIn, *> =
      ClerkApi.client.createSignIn(mapOf("strategy" to "ticket", "ticket" to ticket))

    /**
     * Asks the server to email a magic link to [emailAddress] for a sign-in or a sign-up ([state]);
     * the flow stays pending on this device until [completeNativeMagicLink] gets the link.
     */
    suspend fun startNativeMagicLink(emailAddress: String, state: PendingNativeMagicLinkState): ClerkResult<Unit, *> {
      // A fresh verifier and challenge are made for each start. Only the challenge goes to the
      // server, with method S256; the verifier stays on the device until completion.
      val pkce = PkcePair.generate()
      return when (val result = ClerkApi.magicLink.start(emailAddress, pkce.challenge, "S256")) {
        is ClerkResult.Success -> {
          val flow = result.value
          // Saved only after the server accepts the start, so a failed start leaves the store
          // untouched.
          pendingMagicLink.save(PendingNativeMagicLinkFlow(pkce.verifier, state, flow.createdAt, flow.expiresAt, flow.flowId))
          ClerkResult.Success(Unit)
        }
        is ClerkResult.Failure -> result
      }
    }

    /** Completes the pending native magic link with the flow id and approval token of the link the host received. */
    suspend fun completeNativeMagicLink(
      flowId: String,
      approvalToken: String,
    ): ClerkResult<NativeMagicLinkAuthResult, NativeMagicLinkError> {
      val pending = pendingMagicLink.load()
      // Without a saved flow there is no verifier to send, so completion fails with
      // NO_PENDING_FLOW before any request is made.
      if (pending == null) {
        NativeMagicLinkLogger.completeFailure(NativeMagicLinkReason.NO_PENDING_FLOW.reasonCode)
        return ClerkResult.apiFailure(NativeMagicLinkError(NativeMagicLinkReason.NO_PENDING_FLOW.reasonCode))
      }
      // The runner gets the store's clear, setActive and refreshClient as callbacks. No
      // attestation provider is given here.
      val runner =
        NativeMagicLinkCompletionRunner(
          attestationProvider = null,
          clearPendingFlow = pendingMagicLink::clear,
          activateCreatedSession = { sessionId ->
            setActive(sessionId).fold({ ClerkResult.Success(Unit) }) {
              // A failed activation becomes SESSION_ACTIVATION_FAILED and carries the exception's
              // message.
              ClerkResult.apiFailure(NativeMagicLinkError(NativeMagicLinkReason.SESSION_ACTIVATION_FAILED.reasonCode, it.message))
            }
          },
          refreshClientState = ::refreshClient,
        )
      return runner.complete(flowId, approvalToken, pending)
    }

    /** Makes the session the client's active one. */
    suspend fun setActive(sessionId: String): Result<Unit> =
      ClerkApi.client.touchSession(sessionId).toResult()

    /** Signs out of one session. */
    suspend fun signOut(sessionId: String): ClerkResult<Unit, *> =
      when (val result = ClerkApi.client.removeSession(sessionId)) {
        is ClerkResult.Success -> ClerkResult.Success(Unit)
        is ClerkResult.Failure -> result
      }

    /** Signs out of every session of the client. */
    suspend fun signOut(): Result<Unit> = ClerkApi.client.removeSessions().toResult()

    /**
     * A failure keeps the server's error message, with the transport cause as the exception's
     * cause.
     */
    private fun ClerkResult<*, *>.toResult(): Result<Unit> =
      when (this) {
        is ClerkResult.Success -> Result.success(Unit)
        is ClerkResult.Failure -> Result.failure(IllegalStateException(getErrorMessage(), throwable))
      }
  }
}
