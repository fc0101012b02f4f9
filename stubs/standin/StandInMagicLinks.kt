package standin

import com.dradalin.api.network.model.magiclink.NativeMagicLinkCompleteResponse
import com.dradalin.api.signup.SignUp
import java.security.MessageDigest
import java.util.Base64

/** A native magic link the stand-in "emailed": the link carries [flowId] and [approvalToken]. */
class MagicLinkFlow(
  val flowId: String,
  val approvalToken: String,
  val email: String,
  val codeChallenge: String,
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
    MagicLinkFlow(nextId("nml"), nextId("approval"), email, codeChallenge, System.currentTimeMillis() + ttlMillis)
      .also { magicLinkFlows[it.flowId] = it }
  }

/** S256 PKCE challenge of a verifier. */
fun pkceChallenge(verifier: String): String =
  Base64.getUrlEncoder()
    .withoutPadding()
    .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.encodeToByteArray()))

internal fun StandInAuthServer.magicLinkRoutes() {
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
