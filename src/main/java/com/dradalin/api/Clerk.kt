package com.dradalin.api

import com.dradalin.api.auth.AuthEvent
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
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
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
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  internal val clientFlow = MutableStateFlow<Client?>(null)
  internal val environmentFlow = MutableStateFlow(Environment())

  val auth = Auth()

  val sessionsFlow: StateFlow<List<Session>> =
    clientFlow.map { it?.sessions.orEmpty() }.stateIn(scope, SharingStarted.Eagerly, emptyList())

  val sessionFlow: StateFlow<Session?> =
    clientFlow
      .map { client -> client?.sessions?.firstOrNull { it.id == client.lastActiveSessionId } }
      .stateIn(scope, SharingStarted.Eagerly, null)

  val userFlow: StateFlow<User?> =
    sessionFlow.map { it?.user }.stateIn(scope, SharingStarted.Eagerly, null)

  val multiSessionModeIsEnabledFlow: StateFlow<Boolean> =
    environmentFlow.map { it.multiSessionModeEnabled }.stateIn(scope, SharingStarted.Eagerly, false)

  val organizationLogoUrlFlow: Flow<String> = environmentFlow.map { it.logoUrl }.filterNotNull()

  val session: Session?
    get() = activeSession()

  val user: User?
    get() = activeSession()?.user

  /** The membership in the active session's organization. */
  val organizationMembership: OrganizationMembership?
    get() {
      val session = activeSession() ?: return null
      return session.user?.organizationMemberships?.firstOrNull {
        it.organization?.id == session.lastActiveOrganizationId
      }
    }

  val organization: Organization?
    get() = organizationMembership?.organization

  val organizationDomainsIsEnabled: Boolean
    get() = environmentFlow.value.organizationDomainsEnabled

  val organizationDomainEnrollmentModes: List<OrganizationDomain.EnrollmentMode>?
    get() = environmentFlow.value.organizationDomainEnrollmentModes.map {
      OrganizationDomain.EnrollmentMode.fromRaw(it)
    }

  val organizationCreationDefaultsIsEnabled: Boolean
    get() = environmentFlow.value.organizationCreationDefaultsEnabled

  private fun activeSession(): Session? {
    val client = clientFlow.value ?: return null
    return client.sessions.firstOrNull { it.id == client.lastActiveSessionId }
  }

  /** Loads the client from the server again. */
  suspend fun refreshClient() {
    TODO("issue 3: core client")
  }

  /** Sign-in, sign-out and session actions. */
  class Auth internal constructor() {
    private val events = MutableSharedFlow<AuthEvent>(extraBufferCapacity = 16)

    /** Events of the auth flows, such as a completed sign-up. */
    val eventsFlow: Flow<AuthEvent> = events

    val currentSignIn: SignIn?
      get() = clientFlow.value?.signIn

    fun send(event: AuthEvent) {
      events.tryEmit(event)
    }

    suspend fun signInWithTicket(ticket: String): ClerkResult<SignIn, *> =
      TODO("issue 3: core client")

    suspend fun setActive(sessionId: String): Result<Unit> = TODO("issue 3: core client")

    suspend fun signOut(sessionId: String): ClerkResult<Unit, *> = TODO("issue 3: core client")

    suspend fun signOut(): Result<Unit> = TODO("issue 3: core client")
  }
}
