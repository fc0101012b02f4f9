package com.dradalin.api.magiclink

import com.dradalin.api.log.ClerkLog
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.signin.SignIn as ClerkSignIn
import com.dradalin.api.signup.SignUp as ClerkSignUp
import kotlinx.serialization.Serializable

/** Supplies an optional app attestation token sent with the completion request. */
interface NativeMagicLinkAttestationProvider {
  suspend fun attestation(): String?
}

/** What a completed native magic link resolved to. */
sealed interface NativeMagicLinkAuthResult {
  data class SignIn(val signIn: ClerkSignIn) : NativeMagicLinkAuthResult

  data class SignUp(val signUp: ClerkSignUp) : NativeMagicLinkAuthResult
}

/** Whether the pending flow started as a sign-in or a sign-up. */
@Serializable
enum class PendingNativeMagicLinkState {
  SIGN_IN,
  SIGN_UP;

  /**
   * Lowercase for log lines: `sign_in` or `sign_up`.
   */
  fun logName(): String = name.lowercase()
}

/** Where the pending flow is kept between the start and the callback. */
internal interface PendingNativeMagicLinkStore {
  /**
   * One flow at a time: load returns a single flow or null.
   */
  fun save(flow: PendingNativeMagicLinkFlow)

  fun load(): PendingNativeMagicLinkFlow?

  fun clear()
}

/** Stable reasons a completion fails. */
enum class NativeMagicLinkReason(val reasonCode: String) {
  /**
   * These codes go to logs and back to the app. Renaming one changes what callers match on.
   */
  COMPLETE_FAILED("native_magic_link_complete_failed"),
  TICKET_SIGN_IN_FAILED("native_magic_link_ticket_sign_in_failed"),
  SESSION_ACTIVATION_FAILED("native_magic_link_session_activation_failed"),
  NO_PENDING_FLOW("native_magic_link_no_pending_flow"),
}

/**
 * Failure reasons after which the pending flow can still be completed: a network, rate-limit or
 * server failure that names no link reason, or the link opened on another device.
 */
internal val retryableReasonCodes: Set<String> =
  setOf(NativeMagicLinkReason.COMPLETE_FAILED.reasonCode, "native_magic_link_verifier_mismatch")

/**
 * The server's error code when it names a native magic link reason, else the given reason; the
 * server's message is kept.
 */
internal fun ClerkResult.Failure<*>.toNativeMagicLinkError(
  reason: NativeMagicLinkReason
): NativeMagicLinkError {
  // Only the first server error is read. A missing or undecodable error body gives null and falls
  // back to [reason].
  val serverError = (error as? ClerkErrorResponse)?.errors?.firstOrNull()
  // Only codes with the native magic link prefix override the reason. For example,
  // `form_param_missing` with reason COMPLETE_FAILED yields `native_magic_link_complete_failed`.
  val code = serverError?.code?.takeIf { it.startsWith("native_magic_link_") }
  // longMessage wins over message. Both may be null.
  return NativeMagicLinkError(
    reasonCode = code ?: reason.reasonCode,
    message = serverError?.longMessage ?: serverError?.message,
  )
}

/** Logs the flow's steps without tokens or codes. */
internal object NativeMagicLinkLogger {
  fun completeApiStarted(state: PendingNativeMagicLinkState, hasAttestation: Boolean) =
    info(
      "native_magic_link_complete_started",
      "state" to state.logName(),
      "has_attestation" to hasAttestation.toString(),
    )

  fun completeFailure(reasonCode: String) =
    warn("native_magic_link_complete_failure", "reason_code" to reasonCode)

  /**
   * Logs only whether a session was created, never its id.
   */
  fun ticketExchangeSuccess(state: PendingNativeMagicLinkState, createdSessionId: String?) =
    info(
      "native_magic_link_ticket_exchange_success",
      "state" to state.logName(),
      "has_created_session" to (createdSessionId != null).toString(),
    )

  /**
   * The session id is not written to the line.
   */
  fun sessionActivationStarted(state: PendingNativeMagicLinkState, sessionId: String) =
    info("native_magic_link_session_activation_started", "state" to state.logName())

  fun info(event: String, vararg fields: Pair<String, String>) {
    // Info goes straight to Log.i under the same tag, since ClerkLog has no info level.
    android.util.Log.i("ClerkSDK", line(event, fields))
  }

  fun warn(event: String, vararg fields: Pair<String, String>) {
    ClerkLog.w(line(event, fields))
  }

  /**
   * For example, line("e", "a" to "1") gives `event=e a=1`.
   */
  private fun line(event: String, fields: Array<out Pair<String, String>>) =
    (listOf("event=$event") + fields.map { (k, v) -> "$k=$v" }).joinToString(" ")
}
