package com.dradalin.api.network.model.magiclink

import com.dradalin.api.signup.SignUp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The start's answer: the flow that the emailed link completes, its times in epoch milliseconds. */
@Serializable
data class NativeMagicLinkStartResponse(val flowId: String, val createdAt: Long, val expiresAt: Long)

/** The fields of a native magic link completion. */
data class NativeMagicLinkCompleteRequest(
  val flowId: String,
  val approvalToken: String,
  val codeVerifier: String,
  val attestation: String?,
) {
  /**
   * attestation is left out when null rather than sent empty. Without it the map has three keys:
   * flow_id, approval_token and code_verifier.
   */
  fun toFields(): Map<String, String> =
    buildMap {
      put("flow_id", flowId)
      put("approval_token", approvalToken)
      put("code_verifier", codeVerifier)
      attestation?.let { put("attestation", it) }
    }
}

/** The completion's answer: a sign-in ticket, or the finished sign-up. */
@Serializable
sealed interface NativeMagicLinkCompleteResponse {
  /**
   * The class discriminator (`type`, since the Json config sets no other) picks the case: `ticket`
   * or `sign_up`.
   */
  @Serializable
  @SerialName("ticket")
  data class Ticket(val ticket: String) : NativeMagicLinkCompleteResponse

  @Serializable
  @SerialName("sign_up")
  data class SignUpResult(val signUp: SignUp) : NativeMagicLinkCompleteResponse
}
