/*
 * Stand-in for the auth server (a hosted sign-in service, which is not rebuilt here): a small
 * in-memory HTTP server on 127.0.0.1, compiled with the tests and the example only, never into the
 * library. It answers the endpoints that the library's `ClerkApi` services declare, with real state
 * (users, clients, sessions, organizations, memberships, codes, magic links, uploaded images) and no
 * canned answers. Codes, tickets and magic links that the real service would send by email or SMS are
 * read through this class's own API. Uploaded profile images and logos are served at the URLs it
 * hands out.
 */
package standin

import com.dradalin.api.Client
import com.dradalin.api.Environment
import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.session.Session
import com.dradalin.api.user.User
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.security.SecureRandom
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.addJsonObject

/** An error answer: HTTP [status] with the service's error body. */
class StandInError(val status: Int, val code: String, message: String) : Exception(message)

/** One request as a route sees it. */
class StandInCall(
  val client: StandInAuthServer.ClientState,
  val pathParams: List<String>,
  val params: Map<String, String>,
  /** The raw request body (an uploaded file's bytes). */
  val body: ByteArray = ByteArray(0),
) {
  fun param(name: String): String =
    params[name] ?: throw StandInError(422, "form_param_missing", "$name is missing.")
}

class StandInAuthServer : AutoCloseable {
  @OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
  val json = Json {
    encodeDefaults = true
    explicitNulls = false
    namingStrategy = JsonNamingStrategy.SnakeCase
  }
  /**
   * Port 0 lets the system pick a free port on loopback, and the server speaks plain HTTP, unlike
   * the hosted service, which is reached over HTTPS; tests therefore take the address from
   * baseUrl.
   */
  private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  private val random = SecureRandom()
  private val routes = mutableListOf<Triple<String, Regex, (StandInCall) -> JsonElement>>()
  private var ids = 0

  class ClientState(val id: String, val token: String) {
    val sessionIds = mutableListOf<String>()
    var lastActiveSessionId: String? = null
  }

  class SessionState(
    val id: String,
    val userId: String,
    var lastActiveAt: Long,
    var lastActiveOrganizationId: String? = null,
  )

  class UserState(var user: User, var password: String?)

  class MembershipState(val id: String, val organizationId: String, val userId: String, var role: String)

  var environment = Environment(multiSessionModeEnabled = true)
  val users = linkedMapOf<String, UserState>()
  val clients = linkedMapOf<String, ClientState>()
  val sessions = linkedMapOf<String, SessionState>()
  val organizations = linkedMapOf<String, Organization>()
  val memberships = mutableListOf<MembershipState>()
  private val tickets = mutableMapOf<String, String>()
  private val sentCodes = mutableMapOf<String, String>()
  val magicLinkFlows = mutableMapOf<String, MagicLinkFlow>()
  /** Uploaded images (profile images, logos) by the path that serves them. */
  val images = mutableMapOf<String, ByteArray>()
  val domainsState = DomainsState()
  val membersState = MembersState()
  val organizationListState = OrganizationListState()
  val signInState = SignInState()
  val userProfileState = UserProfileState()

  val baseUrl: String
    get() = "http://127.0.0.1:${http.address.port}/"

  init {
    coreRoutes()
    magicLinkRoutes()
    organizationProfileRoutes()
    domainsRoutes()
    membersRoutes()
    organizationListRoutes()
    signInRoutes()
    userProfileRoutes()
    // Every request runs under one lock on this server, the same lock the set-up helpers take, so
    // no two calls change state at once; the hosted service gives no such serial order.
    http.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
    http.start()
  }

  override fun close() = http.stop(0)

  /** Registers a route; `{id}` segments are handed to the handler in order. */
  fun route(method: String, path: String, handler: (StandInCall) -> JsonElement) {
    routes += Triple(method, Regex(path.replace(Regex("\\{[^/]+}"), "([^/]+)")), handler)
  }

  inline fun <reified T> encode(value: T): JsonElement = json.encodeToJsonElement(value)

  fun nextId(prefix: String) = "${prefix}_${++ids}"

  /** Keeps [bytes] as a new image under [folder] and returns its URL; the image at [replaced] is no longer served. */
  fun saveImage(folder: String, bytes: ByteArray, replaced: String?): String {
    dropImage(replaced)
    return "$folder/${nextId("img")}".also { images[it] = bytes }.let { baseUrl + it }
  }

  /** Stops serving the image at [url]. */
  fun dropImage(url: String?) {
    url?.let { images.remove(it.removePrefix(baseUrl)) }
  }

  fun generateCode(identifier: String): String =
    synchronized(this) { "%06d".format(random.nextInt(1_000_000)).also { sentCodes[identifier] = it } }

  /** The code last "sent" to an email address or phone number. */
  fun lastCode(identifier: String): String? = synchronized(this) { sentCodes[identifier] }

  fun checkCode(identifier: String, code: String) {
    if (sentCodes[identifier] != code || code.isEmpty()) {
      throw StandInError(422, "form_code_incorrect", "Incorrect code")
    }
    sentCodes.remove(identifier)
  }

  fun createUser(
    email: String,
    password: String? = null,
    firstName: String? = null,
    lastName: String? = null,
    username: String? = null,
  ): User =
    synchronized(this) {
      val emailId = nextId("idn")
      val user =
        User(
          id = nextId("user"),
          firstName = firstName,
          lastName = lastName,
          username = username,
          emailAddresses = listOf(EmailAddress(emailId, email, verified = true)),
          primaryEmailAddressId = emailId,
          createOrganizationEnabled = true,
        )
      users[user.id] = UserState(user, password)
      user
    }

  fun userByIdentifier(identifier: String): UserState? =
    users.values.firstOrNull { state ->
      state.user.username == identifier ||
        state.user.emailAddresses.orEmpty().any { it.emailAddress == identifier } ||
        state.user.phoneNumbers.orEmpty().any { it.phoneNumber == identifier }
    }

  /** A one-time sign-in ticket for the user. */
  fun createSignInTicket(userId: String): String =
    synchronized(this) { nextId("ticket").also { tickets[it] = userId } }

  fun redeemTicket(ticket: String): String =
    tickets.remove(ticket) ?: throw StandInError(422, "ticket_invalid", "The ticket is invalid or used.")

  /** Creates an organization with [adminUserId] as its admin. */
  fun createOrganization(name: String, adminUserId: String, slug: String? = null): Organization =
    synchronized(this) {
      val organization = Organization(nextId("org"), name, slug, membersCount = 1)
      organizations[organization.id] = organization
      memberships += MembershipState(nextId("orgmem"), organization.id, adminUserId, "org:admin")
      organization
    }

  fun permissionsOf(role: String): List<String> =
    if (role == "org:admin") {
      listOf(
        "org:sys_profile:manage",
        "org:sys_profile:delete",
        "org:sys_memberships:read",
        "org:sys_memberships:manage",
        "org:sys_domains:read",
        "org:sys_domains:manage",
      )
    } else {
      listOf("org:sys_memberships:read")
    }

  fun membershipOf(state: MembershipState) =
    OrganizationMembership(
      id = state.id,
      organization = organizations[state.organizationId]?.let { org ->
        org.copy(membersCount = memberships.count { it.organizationId == org.id })
      },
      role = state.role,
      roleName = state.role.removePrefix("org:").replaceFirstChar { it.uppercase() },
      permissions = permissionsOf(state.role),
      publicUserData = users[state.userId]?.user?.let {
        OrganizationMembership.PublicUserData(
          userId = it.id,
          identifier = it.emailAddresses?.firstOrNull()?.emailAddress,
          firstName = it.firstName,
          lastName = it.lastName,
          imageUrl = it.imageUrl,
        )
      },
    )

  fun userOf(userId: String): User {
    val user = users.getValue(userId).user
    return user.copy(organizationMemberships = memberships.filter { it.userId == userId }.map(::membershipOf))
  }

  fun sessionOf(state: SessionState): Session {
    val user = userOf(state.userId)
    return Session(
      id = state.id,
      lastActiveAt = state.lastActiveAt,
      user = user,
      publicUserData = Session.PublicUserData(user.emailAddresses?.firstOrNull()?.emailAddress),
      tasks = organizationListState.sessionTasks[state.id].orEmpty().toList(),
      lastActiveOrganizationId = state.lastActiveOrganizationId,
    )
  }

  fun clientOf(client: ClientState) =
    Client(
      id = client.id,
      sessions = client.sessionIds.mapNotNull { sessions[it] }.map(::sessionOf),
      lastActiveSessionId = client.lastActiveSessionId,
      signIn = currentSignIn(client),
      signUp = currentSignUp(client),
    )

  /** Adds a new session of the user to the client; it becomes active once touched. */
  fun createSession(client: ClientState, userId: String): SessionState {
    val session = SessionState(nextId("sess"), userId, System.currentTimeMillis())
    sessions[session.id] = session
    client.sessionIds += session.id
    return session
  }

  fun sessionIn(call: StandInCall, id: String): SessionState {
    if (id !in call.client.sessionIds) throw StandInError(404, "resource_not_found", "Session not found")
    return sessions.getValue(id)
  }

  fun activeUserId(call: StandInCall): String =
    call.client.lastActiveSessionId?.let { sessions[it]?.userId }
      ?: throw StandInError(401, "signed_out", "You are signed out")

  private fun coreRoutes() {
    route("GET", "v1/environment") { encode(environment) }
    route("GET", "v1/client") { encode(clientOf(it.client)) }
    route("POST", "v1/client/sign_ins") { call ->
      when (call.param("strategy")) {
        "ticket" -> {
          if (!environment.multiSessionModeEnabled && call.client.lastActiveSessionId != null) {
            throw StandInError(422, "session_exists", "You're already signed in.")
          }
          val session = createSession(call.client, redeemTicket(call.param("ticket")))
          encode(signInOf(session))
        }
        else -> createSignIn(call)
      }
    }
    route("POST", "v1/client/sessions/{id}/touch") { call ->
      val session = sessionIn(call, call.pathParams[0])
      session.lastActiveAt = System.currentTimeMillis()
      call.client.lastActiveSessionId = session.id
      encode(sessionOf(session))
    }
    route("POST", "v1/client/sessions/{id}/remove") { call ->
      val session = sessionIn(call, call.pathParams[0])
      removeSession(call.client, session.id)
      encode(sessionOf(session))
    }
    route("DELETE", "v1/client/sessions") { call ->
      call.client.sessionIds.toList().forEach { removeSession(call.client, it) }
      encode(clientOf(call.client))
    }
  }

  fun signInOf(session: SessionState) =
    com.dradalin.api.signin.SignIn(id = nextId("sia"), status = "complete", createdSessionId = session.id)

  fun removeSession(client: ClientState, sessionId: String) {
    client.sessionIds -= sessionId
    sessions.remove(sessionId)
    if (client.lastActiveSessionId == sessionId) {
      client.lastActiveSessionId = client.sessionIds.lastOrNull()
    }
  }

  private fun handle(exchange: HttpExchange) {
    val path = exchange.requestURI.path.trim('/')
    val image = images[path]
    if (image != null && exchange.requestMethod == "GET") {
      exchange.responseHeaders.add("Content-Type", URLConnection.guessContentTypeFromStream(image.inputStream()) ?: "image/*")
      exchange.sendResponseHeaders(200, image.size.toLong())
      return exchange.responseBody.use { it.write(image) }
    }
    val token = exchange.requestHeaders.getFirst("Authorization")
    val client =
      clients[token]
        ?: ClientState(nextId("client"), nextId("token") + random.nextLong().toULong()).also {
          clients[it.token] = it
        }
    exchange.responseHeaders.add("Authorization", client.token)
    exchange.responseHeaders.add("Content-Type", "application/json")
    val requestBody = exchange.requestBody.readBytes()
    val isForm = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
    val params = parseForm(exchange.requestURI.rawQuery) + if (isForm) parseForm(requestBody.decodeToString()) else emptyMap()
    val (status, body) =
      try {
        val (_, regex, handler) =
          routes.firstOrNull { (method, regex) -> method == exchange.requestMethod && regex.matches(path) }
            ?: throw StandInError(404, "resource_not_found", "No route for ${exchange.requestMethod} /$path")
        val pathParams = regex.matchEntire(path)!!.groupValues.drop(1)
        val response = handler(StandInCall(client, pathParams, params, requestBody))
        200 to buildJsonObject {
          put("response", response)
          put("client", encode(clientOf(client)))
        }
      } catch (e: StandInError) {
        e.status to buildJsonObject {
          putJsonArray("errors") {
            addJsonObject {
              put("code", e.code)
              put("message", e.message)
              put("long_message", e.message)
            }
          }
        }
      }
    val bytes = body.toString().encodeToByteArray()
    exchange.sendResponseHeaders(status, bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
  }

  private fun parseForm(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
      val (key, value) = (pair.split('=', limit = 2) + "").take(2)
      URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }
}
