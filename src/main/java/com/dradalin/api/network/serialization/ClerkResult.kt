package com.dradalin.api.network.serialization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The outcome of an API call: its decoded value, or a failure with the server's error. */
sealed class ClerkResult<out T, out E> {
  /**
   * A call that decoded a value. Nothing is the error type, so a Success fits a ClerkResult with
   * any error type.
   */
  data class Success<out T>(val value: T) : ClerkResult<T, Nothing>()

  /**
   * error is null when there is no server error body, as when a local check fails before any
   * request; throwable then carries the cause.
   */
  data class Failure<out E>(val error: E?, val throwable: Throwable? = null) :
    ClerkResult<Nothing, E>()

  companion object {
    /**
     * Wraps a decoded server error with no throwable.
     */
    fun <E> apiFailure(error: E): ClerkResult<Nothing, E> = Failure(error)
  }
}

/** The error body the auth server sends with a failed request. */
@Serializable
data class ClerkErrorResponse(val errors: List<Error> = emptyList()) {
  @Serializable
  data class Error(
    val code: String? = null,
    val message: String? = null,
    @SerialName("long_message") val longMessage: String? = null,
  )
}

/** The server's own message for a failure, else the thrown error's message. */
fun ClerkResult.Failure<*>.getErrorMessage(): String =
  (error as? ClerkErrorResponse)?.errors?.firstOrNull()?.let { it.longMessage ?: it.message }
    ?: throwable?.message
    ?: "Unknown error"

/**
 * JvmName keeps this getter's JVM signature from clashing with getErrorMessage() above, which
 * compiles to the same name and parameter.
 */
val ClerkResult.Failure<*>.errorMessage: String
  @JvmName("errorMessageOf") get() = getErrorMessage()
