package standin

import com.dradalin.api.externalaccount.ExternalAccount
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.network.model.factor.Verification
import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp
import kotlinx.serialization.json.JsonElement

/**
 * A redirect to an OAuth provider for [strategy]. Once the provider's user consents, [email] is
 * theirs, [nonce] is what the callback carries back, and [status] is `verified`, or `transferable`
 * for an account that is no user yet.
 */
class Authorization(val state: String, val strategy: String, val redirectUrl: String) {
  var email: String? = null
  var nonce: String? = null
  var status = "unverified"
}

/** A sign-in in progress: by [identifier], or through a provider's [oauth] redirect. */
class SignInAttempt(val id: String, val identifier: String?, var userId: String?, val oauth: Authorization? = null) {
  var status = if (oauth == null) "needs_first_factor" else "needs_identifier"
  var createdSessionId: String? = null

  /** The email address or phone number each prepared strategy sent its code to. */
  val codeTargets = mutableMapOf<String, String>()
}

/** A sign-up in progress of [email] (and [phone]); [verified] holds the fields verified by code. */
class SignUpAttempt(val id: String, val email: String, val phone: String?) {
  val verified = mutableSetOf<String>()

  val unverified: List<String>
    get() = listOfNotNull("email_address", phone?.let { "phone_number" }) - verified
}

/** Stand-in state for the sign-in and sign-up endpoints. */
class SignInState {
  /** The sign-in in progress on each client, by client id. */
  val signIns = mutableMapOf<String, SignInAttempt>()

  /** The sign-up in progress on each client, by client id. */
  val signUps = mutableMapOf<String, SignUpAttempt>()

  /** The enabled OAuth providers (by strategy, such as `oauth_google`) and the email their user has there. */
  val providerAccounts = mutableMapOf<String, String>()

  /** Provider redirects waiting for their user's consent, by state. */
  val authorizations = mutableMapOf<String, Authorization>()

  /** External accounts and the user each was connected for. */
  val externalAccounts = mutableMapOf<String, Pair<String, Authorization>>()
}

/** Starts a sign-in with [identifier] on [client] (the app's own by default), as a start screen would. */
fun StandInAuthServer.startSignIn(identifier: String, client: StandInAuthServer.ClientState = clients.values.first()) =
  synchronized(this) {
    val user = userByIdentifier(identifier) ?: throw StandInError(422, "form_identifier_not_found", "Couldn't find your account.")
    SignInAttempt(nextId("sia"), identifier, user.user.id).also { signInState.signIns[client.id] = it }
  }

/** Starts a sign-up of [email] and [phone] on [client] (the app's own by default), as a start screen would. */
fun StandInAuthServer.startSignUp(email: String, phone: String?, client: StandInAuthServer.ClientState = clients.values.first()) =
  synchronized(this) { SignUpAttempt(nextId("sua"), email, phone).also { signInState.signUps[client.id] = it } }

/**
 * The provider's page at [url] (the one the app was asked to open): its user consents, and the
 * provider sends the browser back to the app's callback. Returns that callback URL.
 */
fun StandInAuthServer.authorize(url: String): String =
  synchronized(this) {
    // Consent takes no login or action by anyone here, unlike a real OAuth provider, which shows
    // its user a sign-in and consent page before sending the browser back.
    val authorization = signInState.authorizations.remove(url.substringAfter("state=").substringBefore('&'))
      ?: throw StandInError(400, "invalid_request", "Unknown or used authorization.")
    // Every consent for a strategy gives the same email, the one set in providerAccounts, where a
    // real provider gives whichever account its user signed in with.
    authorization.email = signInState.providerAccounts.getValue(authorization.strategy)
    authorization.nonce = nextId("nonce")
    "${authorization.redirectUrl}?rotating_token_nonce=${authorization.nonce}"
  }

/** The client's sign-in in progress, as the client carries it. */
fun StandInAuthServer.currentSignIn(client: StandInAuthServer.ClientState): SignIn? =
  signInState.signIns[client.id]?.let(::signInModel)

/** The client's sign-up in progress, as the client carries it. */
fun StandInAuthServer.currentSignUp(client: StandInAuthServer.ClientState): SignUp? =
  signInState.signUps[client.id]?.let { SignUp(it.id, SignUp.Status.MISSING_REQUIREMENTS, it.email, it.phone, unverifiedFields = it.unverified) }

private fun StandInAuthServer.authorization(strategy: String, redirectUrl: String): Authorization {
  if (strategy !in signInState.providerAccounts) {
    throw StandInError(422, "strategy_for_user_invalid", "This sign-in method is not enabled.")
  }
  return Authorization(nextId("state"), strategy, redirectUrl).also { signInState.authorizations[it.state] = it }
}

private fun Authorization.verification() =
  Verification(status, strategy, "http://oauth-provider.invalid/authorize?state=$state".takeIf { status == "unverified" })

private fun StandInAuthServer.firstFactors(userId: String, identifier: String?): List<Factor> {
  val state = users.getValue(userId)
  val emails = state.user.emailAddresses.orEmpty().filter { it.verified }.map { Factor("email_code", it.emailAddress, emailAddressId = it.id) }
  val phones = state.user.phoneNumbers.orEmpty().filter { it.verified }.map { Factor("phone_code", it.phoneNumber, phoneNumberId = it.id) }
  if (state.password == null) return emails + phones
  val resets = (emails + phones).map { it.copy(strategy = "reset_password_${it.strategy}") }
  return listOf(Factor("password", identifier)) + emails + phones + resets
}

/** The user's second factors: authenticator app, default phone number, backup codes. */
private fun StandInAuthServer.secondFactors(userId: String): List<Factor> =
  listOfNotNull(
    Factor("totp", default = true).takeIf { userProfileState.totp[userId] == true },
  ) +
    users.getValue(userId).user.phoneNumbers.orEmpty().filter(PhoneNumber::defaultSecondFactor).map {
      Factor("phone_code", it.phoneNumber, phoneNumberId = it.id, default = true)
    } +
    listOfNotNull(Factor("backup_code").takeIf { !userProfileState.backupCodes[userId].isNullOrEmpty() })

private fun StandInAuthServer.signInModel(attempt: SignInAttempt) =
  SignIn(
    id = attempt.id,
    status = attempt.status,
    identifier = attempt.identifier,
    supportedFirstFactors = attempt.userId?.let { firstFactors(it, attempt.identifier) }.orEmpty(),
    supportedSecondFactors = attempt.userId?.let(::secondFactors).orEmpty(),
    createdSessionId = attempt.createdSessionId,
    firstFactorVerification = attempt.oauth?.verification(),
  )

/** A new session of [userId] on the caller's client, made its active one. */
private fun StandInAuthServer.activeSession(call: StandInCall, userId: String): String =
  createSession(call.client, userId).id.also { call.client.lastActiveSessionId = it }

/** The first factor passed: on to the second one if the user has any, else signed in. */
private fun StandInAuthServer.passFirstFactor(call: StandInCall, attempt: SignInAttempt) {
  val userId = attempt.userId!!
  if (secondFactors(userId).isNotEmpty()) {
    attempt.status = "needs_second_factor"
  } else {
    complete(call, attempt)
  }
}

private fun StandInAuthServer.complete(call: StandInCall, attempt: SignInAttempt) {
  attempt.status = "complete"
  attempt.createdSessionId = activeSession(call, attempt.userId!!)
  signInState.signIns.remove(call.client.id)
}

/** Creates a sign-in by any strategy other than a ticket: an OAuth provider's redirect. */
internal fun StandInAuthServer.createSignIn(call: StandInCall): JsonElement {
  val strategy = call.param("strategy")
  if (!strategy.startsWith("oauth_")) throw StandInError(422, "strategy_for_user_invalid", "Unsupported strategy")
  val attempt = SignInAttempt(nextId("sia"), null, null, authorization(strategy, call.param("redirect_url")))
  signInState.signIns[call.client.id] = attempt
  return encode(signInModel(attempt))
}

/** Routes of the sign-in and sign-up endpoints. */
internal fun StandInAuthServer.signInRoutes() {
  fun attemptOf(call: StandInCall) =
    signInState.signIns[call.client.id]?.takeIf { it.id == call.pathParams[0] }
      ?: throw StandInError(404, "resource_not_found", "Sign-in not found")

  fun signUpOf(call: StandInCall) =
    signInState.signUps[call.client.id]?.takeIf { it.id == call.pathParams[0] }
      ?: throw StandInError(404, "resource_not_found", "Sign-up not found")

  /** The offered factor the call names by strategy and, if given, the identifier's id. */
  fun factorOf(call: StandInCall, offered: List<Factor>): Factor {
    val id = call.params["email_address_id"] ?: call.params["phone_number_id"]
    return offered.firstOrNull { it.strategy == call.param("strategy") && (id == null || id == it.emailAddressId || id == it.phoneNumberId) }
      ?: throw StandInError(422, "strategy_for_user_invalid", "This verification strategy is not offered.")
  }

  fun checkSentCode(call: StandInCall, attempt: SignInAttempt) {
    val target = attempt.codeTargets[call.param("strategy")]
      ?: throw StandInError(422, "verification_missing", "Send a code first.")
    checkCode(target, call.param("code"))
  }

  route("GET", "v1/client/sign_ins/{id}") { call ->
    val attempt = attemptOf(call)
    val oauth = attempt.oauth
    val nonce = call.params["rotating_token_nonce"]
    if (oauth != null && nonce != null) {
      if (oauth.nonce != nonce) throw StandInError(422, "oauth_nonce_invalid", "The redirect is invalid or was used.")
      oauth.nonce = null
      val user = userByIdentifier(oauth.email!!)
      if (user == null) {
        oauth.status = "transferable"
      } else {
        oauth.status = "verified"
        attempt.userId = user.user.id
        passFirstFactor(call, attempt)
      }
    }
    encode(signInModel(attempt))
  }
  route("POST", "v1/client/sign_ins/{id}/prepare_first_factor") { call ->
    val attempt = attemptOf(call)
    if (attempt.status != "needs_first_factor") throw StandInError(422, "sign_in_step_invalid", "The first factor is done.")
    val factor = factorOf(call, firstFactors(attempt.userId!!, attempt.identifier))
    attempt.codeTargets[factor.strategy] = factor.safeIdentifier!!
    generateCode(factor.safeIdentifier!!)
    encode(signInModel(attempt))
  }
  route("POST", "v1/client/sign_ins/{id}/attempt_first_factor") { call ->
    val attempt = attemptOf(call)
    if (attempt.status != "needs_first_factor") throw StandInError(422, "sign_in_step_invalid", "The first factor is done.")
    val strategy = factorOf(call, firstFactors(attempt.userId!!, attempt.identifier)).strategy
    if (strategy == "password") {
      if (users.getValue(attempt.userId!!).password != call.param("password")) {
        throw StandInError(422, "form_password_incorrect", "Password is incorrect. Try again, or use another method.")
      }
    } else {
      checkSentCode(call, attempt)
    }
    if (strategy.startsWith("reset_password_")) attempt.status = "needs_new_password" else passFirstFactor(call, attempt)
    encode(signInModel(attempt))
  }
  route("POST", "v1/client/sign_ins/{id}/prepare_second_factor") { call ->
    val attempt = attemptOf(call)
    if (attempt.status != "needs_second_factor") throw StandInError(422, "sign_in_step_invalid", "No second factor is needed.")
    val factor = factorOf(call, secondFactors(attempt.userId!!).filter { it.safeIdentifier != null })
    attempt.codeTargets[factor.strategy] = factor.safeIdentifier!!
    generateCode(factor.safeIdentifier!!)
    encode(signInModel(attempt))
  }
  route("POST", "v1/client/sign_ins/{id}/attempt_second_factor") { call ->
    val attempt = attemptOf(call)
    if (attempt.status != "needs_second_factor") throw StandInError(422, "sign_in_step_invalid", "No second factor is needed.")
    val userId = attempt.userId!!
    val code = call.param("code")
    when (factorOf(call, secondFactors(userId)).strategy) {
      "backup_code" -> {
        val codes = userProfileState.backupCodes[userId].orEmpty()
        if (code !in codes) throw StandInError(422, "form_code_incorrect", "Incorrect code")
        userProfileState.backupCodes[userId] = codes - code
      }
      "totp" -> checkCode("totp:$userId", code)
      else -> checkSentCode(call, attempt)
    }
    complete(call, attempt)
    encode(signInModel(attempt))
  }
  route("POST", "v1/client/sign_ups") { call ->
    // Only a transfer: the client's OAuth sign-in of an account that is no user yet.
    val attempt = signInState.signIns[call.client.id]?.takeIf { it.oauth?.status == "transferable" }
    if (call.params["transfer"] != "true" || attempt == null) {
      throw StandInError(422, "sign_up_transfer_invalid", "There is no sign-in to transfer.")
    }
    signInState.signIns.remove(call.client.id)
    val user = createUser(attempt.oauth!!.email!!)
    encode(SignUp(nextId("sua"), SignUp.Status.COMPLETE, attempt.oauth.email, createdSessionId = activeSession(call, user.id)))
  }
  fun codeTarget(call: StandInCall, signUp: SignUpAttempt): Pair<String, String> =
    when (call.param("strategy")) {
      "email_code" -> "email_address" to signUp.email
      "phone_code" -> signUp.phone?.let { "phone_number" to it }
      else -> null
    } ?: throw StandInError(422, "strategy_for_user_invalid", "This verification strategy is not offered.")
  route("POST", "v1/client/sign_ups/{id}/prepare_verification") { call ->
    val signUp = signUpOf(call)
    generateCode(codeTarget(call, signUp).second)
    encode(currentSignUp(call.client))
  }
  route("POST", "v1/client/sign_ups/{id}/attempt_verification") { call ->
    val signUp = signUpOf(call)
    val (field, target) = codeTarget(call, signUp)
    checkCode(target, call.param("code"))
    signUp.verified += field
    if (signUp.unverified.isNotEmpty()) return@route encode(currentSignUp(call.client))
    signInState.signUps.remove(call.client.id)
    val user = createUser(signUp.email)
    signUp.phone?.let { phone ->
      val state = users.getValue(user.id)
      state.user = state.user.copy(phoneNumbers = listOf(PhoneNumber(nextId("idn"), phone, verified = true)))
    }
    encode(SignUp(signUp.id, SignUp.Status.COMPLETE, signUp.email, signUp.phone, activeSession(call, user.id)))
  }
  route("POST", "v1/me/external_accounts") { call ->
    val userId = activeUserId(call)
    val authorization = authorization(call.param("strategy"), call.param("redirect_url"))
    val id = nextId("eac")
    signInState.externalAccounts[id] = userId to authorization
    encode(ExternalAccount(id, authorization.strategy, verification = authorization.verification()))
  }
  route("GET", "v1/me/external_accounts/{id}") { call ->
    val (_, authorization) = signInState.externalAccounts[call.pathParams[0]]?.takeIf { it.first == activeUserId(call) }
      ?: throw StandInError(404, "resource_not_found", "External account not found")
    if (authorization.email != null) authorization.status = "verified"
    encode(ExternalAccount(call.pathParams[0], authorization.strategy, authorization.email, authorization.verification()))
  }
}
