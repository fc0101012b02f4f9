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
) {
  @Serializable
  enum class Status {
    @SerialName("missing_requirements") MISSING_REQUIREMENTS,
    @SerialName("complete") COMPLETE,
    @SerialName("abandoned") ABANDONED,
  }

  sealed interface AttemptVerificationParams {
    data class EmailCode(val code: String) : AttemptVerificationParams

    data class PhoneCode(val code: String) : AttemptVerificationParams
  }

  sealed interface PrepareVerificationParams {
    sealed class Strategy(val strategy: String) : PrepareVerificationParams {
      class EmailCode : Strategy("email_code")

      class PhoneCode : Strategy("phone_code")
    }
  }
}

suspend fun SignUp.attemptVerification(
  params: SignUp.AttemptVerificationParams
): ClerkResult<SignUp, *> = TODO("issue 8: sign-up code")

suspend fun SignUp.prepareVerification(
  params: SignUp.PrepareVerificationParams.Strategy
): ClerkResult<SignUp, *> = TODO("issue 8: sign-up code")
