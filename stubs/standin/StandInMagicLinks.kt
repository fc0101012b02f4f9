package standin

import com.dradalin.api.network.model.magiclink.NativeMagicLinkCompleteResponse
import com.dradalin.api.network.model.magiclink.NativeMagicLinkStartResponse
import com.dradalin.api.signup.SignUp
import java.security.MessageDigest
import java.util.Base64

/** A native magic link the stand-in "emailed": the link carries [flowId] and [approvalToken]. */
class MagicLinkFlow(
  val flowId: String,
  val approvalToken: String,
  val email: String,
  val codeChallenge: String,
  val createdAtEpochMs: Long,
  val expiresAtEpochMs: Long,
) {
  var used = false
}

/**
 * Starts a native magic link for [email], bound to the PKCE [codeChallenge] (S256 of the app's
 * verifier), as the service's start endpoint would.
 */
fun StandInAuthServer.startNativeMagicLink(
  email: String,
  codeChallenge: String,
  ttlMillis: Long = 600_000,
): MagicLinkFlow =
  synchronized(this) {
    val now = System.currentTimeMillis()
    MagicLinkFlow(nextId("nml"), nextId("approval"), email, codeChallenge, now, now + ttlMillis)
      .also { magicLinkFlows[it.flowId] = it }
  }

/** The magic link last "emailed" to [email]. */
fun StandInAuthServer.lastMagicLink(email: String): MagicLinkFlow? =
  synchronized(this) { magicLinkFlows.values.lastOrNull { it.email == email } }

/** S256 PKCE challenge of a verifier. */
fun pkceChallenge(verifier: String): String =
  Base64.getUrlEncoder()
    .withoutPadding()
    .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.encodeToByteArray()))

/** Routes of the native magic link endpoints: start and complete. */
internal fun StandInAuthServer.magicLinkRoutes() {
  route("POST", "v1/client/native_magic_links") { call ->
    if (call.param("code_challenge_method") != "S256") {
      throw StandInError(422, "form_param_value_invalid", "Only S256 code challenges are supported.")
    }
    val flow = startNativeMagicLink(call.param("email_address"), call.param("code_challenge"))
    encode(NativeMagicLinkStartResponse(flow.flowId, flow.createdAtEpochMs, flow.expiresAtEpochMs))
  }
  route("POST", "v1/client/native_magic_links/complete") { call ->
    val flow =
      magicLinkFlows[call.param("flow_id")]?.takeIf { it.approvalToken == call.param("approval_token") }
        ?: throw StandInError(404, "native_magic_link_invalid", "This link is invalid.")
    if (flow.used) throw StandInError(422, "native_magic_link_already_used", "This link was already used.")
    if (System.currentTimeMillis() > flow.expiresAtEpochMs) {
      throw StandInError(422, "native_magic_link_expired", "This link has expired.")
    }
    if (pkceChallenge(call.param("code_verifier")) != flow.codeChallenge) {
      throw StandInError(422, "native_magic_link_verifier_mismatch", "The link was opened on another device.")
    }
    flow.used = true
    val existing = userByIdentifier(flow.email)
    val response: NativeMagicLinkCompleteResponse =
      if (existing != null) {
        NativeMagicLinkCompleteResponse.Ticket(createSignInTicket(existing.user.id))
      } else {
        val user = createUser(flow.email)
        val session = createSession(call.client, user.id)
        NativeMagicLinkCompleteResponse.SignUpResult(
          SignUp(nextId("sua"), SignUp.Status.COMPLETE, emailAddress = flow.email, createdSessionId = session.id)
        )
      }
    encode(response)
  }
}
