package standin

import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.api.phonenumber.PhoneNumber
import java.security.SecureRandom
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * Stand-in state for the user profile endpoints: second factors beside the user's phone numbers
 * (which live on the user, as the client sees them).
 */
class UserProfileState {
  /** Users with an authenticator app (TOTP), and whether its setup was verified. */
  val totp = mutableMapOf<String, Boolean>()

  /** The backup codes of each user. */
  val backupCodes = mutableMapOf<String, List<String>>()

  internal val random = SecureRandom()
}

/** Adds an unverified email address to the user. */
fun StandInAuthServer.addEmailAddress(userId: String, email: String): EmailAddress =
  synchronized(this) {
    val address = EmailAddress(nextId("idn"), email)
    val state = users.getValue(userId)
    state.user = state.user.copy(emailAddresses = state.user.emailAddresses.orEmpty() + address)
    address
  }

/** Adds a phone number to the user. */
fun StandInAuthServer.addPhoneNumber(userId: String, phone: String, verified: Boolean = false): PhoneNumber =
  synchronized(this) {
    val number = PhoneNumber(nextId("idn"), phone, verified)
    val state = users.getValue(userId)
    state.user = state.user.copy(phoneNumbers = state.user.phoneNumbers.orEmpty() + number)
    number
  }

/** Sets up an authenticator app for the user, verified or still to be verified. */
fun StandInAuthServer.addTotp(userId: String, verified: Boolean = true) =
  synchronized(this) { userProfileState.totp[userId] = verified }

/** The code the user's authenticator app shows now (one use). */
fun StandInAuthServer.totpCode(userId: String): String = generateCode(totpIdentifier(userId))

/** Signs the user in on another device: a new client with its own session of the user. */
fun StandInAuthServer.signInOnAnotherDevice(userId: String): StandInAuthServer.SessionState =
  synchronized(this) {
    val client = StandInAuthServer.ClientState(nextId("client"), nextId("token"))
    clients[client.token] = client
    createSession(client, userId).also { client.lastActiveSessionId = it.id }
  }

private fun totpIdentifier(userId: String) = "totp:$userId"

private fun deleted(id: String): JsonElement = buildJsonObject {
  put("id", id)
  put("deleted", true)
}

/** Routes of the user profile endpoints. */
internal fun StandInAuthServer.userProfileRoutes() {
  fun me(call: StandInCall) = users.getValue(activeUserId(call))

  fun phoneNumber(call: StandInCall): PhoneNumber =
    me(call).user.phoneNumbers.orEmpty().firstOrNull { it.id == call.pathParams[0] }
      ?: throw StandInError(404, "resource_not_found", "Phone number not found")

  fun emailAddress(call: StandInCall): EmailAddress =
    me(call).user.emailAddresses.orEmpty().firstOrNull { it.id == call.pathParams[0] }
      ?: throw StandInError(404, "resource_not_found", "Email address not found")

  fun updatePhoneNumbers(call: StandInCall, change: (PhoneNumber) -> PhoneNumber): PhoneNumber {
    val state = me(call)
    state.user = state.user.copy(phoneNumbers = state.user.phoneNumbers.orEmpty().map(change))
    return phoneNumber(call)
  }

  fun checkStrategy(call: StandInCall, strategy: String) {
    if (call.param("strategy") != strategy) {
      throw StandInError(422, "strategy_for_user_invalid", "Unsupported strategy")
    }
  }

  route("PATCH", "v1/me") { call ->
    val state = me(call)
    val username = call.params["username"]?.ifEmpty { null }
    if (username != null && users.values.any { it !== state && it.user.username == username }) {
      throw StandInError(422, "form_identifier_exists", "That username is taken. Please try another.")
    }
    // A field that is sent replaces the old value (empty clears it); one not sent stays.
    fun field(name: String, old: String?) = if (name in call.params) call.params[name]?.ifEmpty { null } else old
    state.user =
      state.user.copy(
        firstName = field("first_name", state.user.firstName),
        lastName = field("last_name", state.user.lastName),
        username = field("username", state.user.username),
      )
    encode(userOf(state.user.id))
  }
  route("POST", "v1/me/profile_image") { call ->
    val state = me(call)
    state.user = state.user.copy(imageUrl = saveImage("v1/images", call.body, state.user.imageUrl))
    encode(userOf(state.user.id))
  }
  route("DELETE", "v1/me/totp") { call ->
    val userId = activeUserId(call)
    userProfileState.totp.remove(userId)
      ?: throw StandInError(404, "resource_not_found", "No authenticator app is set up.")
    deleted(userId)
  }
  route("POST", "v1/me/totp/attempt_verification") { call ->
    val userId = activeUserId(call)
    if (userId !in userProfileState.totp) {
      throw StandInError(404, "resource_not_found", "No authenticator app is set up.")
    }
    checkCode(totpIdentifier(userId), call.param("code"))
    userProfileState.totp[userId] = true
    buildJsonObject { put("verified", true) }
  }
  route("POST", "v1/me/backup_codes") { call ->
    val state = me(call)
    val userId = state.user.id
    if (userProfileState.totp[userId] != true && state.user.phoneNumbers.orEmpty().none { it.verified }) {
      throw StandInError(422, "backup_codes_need_second_factor", "Set up another second factor first.")
    }
    val codes = List(10) { "%08x".format(userProfileState.random.nextInt()) }
    userProfileState.backupCodes[userId] = codes
    buildJsonObject { putJsonArray("codes") { codes.forEach { add(it) } } }
  }
  route("DELETE", "v1/me/phone_numbers/{id}") { call ->
    val state = me(call)
    val number = phoneNumber(call)
    state.user = state.user.copy(phoneNumbers = state.user.phoneNumbers.orEmpty() - number)
    deleted(number.id)
  }
  route("PATCH", "v1/me/phone_numbers/{id}") { call ->
    val number = phoneNumber(call)
    if (call.params["default_second_factor"] == "true") {
      if (!number.verified) {
        throw StandInError(422, "phone_number_unverified", "Verify the phone number first.")
      }
      updatePhoneNumbers(call) { it.copy(defaultSecondFactor = it.id == number.id) }
    }
    encode(phoneNumber(call))
  }
  route("POST", "v1/me/phone_numbers/{id}/prepare_verification") { call ->
    checkStrategy(call, "phone_code")
    val number = phoneNumber(call)
    generateCode(number.phoneNumber)
    encode(number)
  }
  route("POST", "v1/me/phone_numbers/{id}/attempt_verification") { call ->
    val number = phoneNumber(call)
    checkCode(number.phoneNumber, call.param("code"))
    encode(updatePhoneNumbers(call) { if (it.id == number.id) it.copy(verified = true) else it })
  }
  route("POST", "v1/me/email_addresses/{id}/prepare_verification") { call ->
    checkStrategy(call, "email_code")
    val address = emailAddress(call)
    generateCode(address.emailAddress)
    encode(address)
  }
  route("POST", "v1/me/email_addresses/{id}/attempt_verification") { call ->
    val state = me(call)
    val address = emailAddress(call)
    checkCode(address.emailAddress, call.param("code"))
    state.user =
      state.user.copy(
        emailAddresses = state.user.emailAddresses.orEmpty().map { if (it.id == address.id) it.copy(verified = true) else it }
      )
    encode(emailAddress(call))
  }
  route("GET", "v1/me/sessions/active") { call ->
    val userId = activeUserId(call)
    encode(sessions.values.filter { it.userId == userId }.sortedByDescending { it.lastActiveAt }.map(::sessionOf))
  }
  route("POST", "v1/me/sessions/{id}/revoke") { call ->
    val session =
      sessions[call.pathParams[0]]?.takeIf { it.userId == activeUserId(call) }
        ?: throw StandInError(404, "resource_not_found", "Session not found")
    val revoked = sessionOf(session).copy(status = "revoked")
    clients.values.filter { session.id in it.sessionIds }.forEach { removeSession(it, session.id) }
    encode(revoked)
  }
}
