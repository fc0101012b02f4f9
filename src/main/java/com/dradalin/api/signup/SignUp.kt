package com.dradalin.api.signup

import com.dradalin.api.network.serialization.ClerkResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A sign-up attempt and the fields it still needs. */
@Serializable
data class SignUp(
  val id: String,
  val status: Status,
  val emailAddress: String? = null,
  val phoneNumber: String? = null,
  val createdSessionId: String? = null,
  /** The fields still to verify by code: `email_address`, `phone_number`. */
  val unverifiedFields: List<String> = emptyList(),
) {
  /**
   * SerialName maps the wire strings. A status outside these three fails decoding, since status
   * has no default to fall back to.
   */
  @Serializable
  enum class Status {
    @SerialName("missing_requirements") MISSING_REQUIREMENTS,
    @SerialName("complete") COMPLETE,
    @SerialName("abandoned") ABANDONED,
  }

  /**
   * EmailCode is sent as strategy "email_code" and PhoneCode as "phone_code", each with its code.
   */
  sealed interface AttemptVerificationParams {
    data class EmailCode(val code: String) : AttemptVerificationParams

    data class PhoneCode(val code: String) : AttemptVerificationParams
  }

  sealed interface PrepareVerificationParams {
    /**
     * Each subclass fixes the strategy string that prepareVerification sends. They are classes, so
     * each use builds a new instance.
     */
    sealed class Strategy(val strategy: String) : PrepareVerificationParams {
      class EmailCode : Strategy("email_code")

      class PhoneCode : Strategy("phone_code")
    }
  }
}

/** Checks the code sent to the sign-up's email address or phone number. */
suspend fun SignUp.attemptVerification(
  params: SignUp.AttemptVerificationParams
): ClerkResult<SignUp, *> =
  when (params) {
    is SignUp.AttemptVerificationParams.EmailCode -> signUpApi.attemptVerification(id, "email_code", params.code)
    is SignUp.AttemptVerificationParams.PhoneCode -> signUpApi.attemptVerification(id, "phone_code", params.code)
  }

/** Sends a verification code by the [params] strategy. */
suspend fun SignUp.prepareVerification(
  params: SignUp.PrepareVerificationParams.Strategy
): ClerkResult<SignUp, *> = signUpApi.prepareVerification(id, params.strategy)
