package com.dradalin.api.signin

import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.sso.OAuthResult
import kotlinx.serialization.Serializable

/** A sign-in attempt and the steps it still needs. */
@Serializable
data class SignIn(
  val id: String,
  val status: String,
  val identifier: String? = null,
  val supportedFirstFactors: List<Factor> = emptyList(),
  val supportedSecondFactors: List<Factor> = emptyList(),
  val createdSessionId: String? = null,
) {
  sealed interface AuthenticateWithRedirectParams {
    data class OAuth(val provider: OAuthProvider) : AuthenticateWithRedirectParams
  }

  sealed interface AttemptSecondFactorParams {
    data class BackupCode(val code: String) : AttemptSecondFactorParams
  }

  companion object {
    /** Signs in through an OAuth provider's redirect. */
    suspend fun authenticateWithRedirect(
      params: AuthenticateWithRedirectParams,
      ephemeral: Boolean = false,
    ): ClerkResult<OAuthResult, *> = TODO("issue 8: OAuth sign-in")
  }
}

/** The first factor that resets the password, when the sign-in offers one. */
val SignIn.resetPasswordFactor: Factor?
  get() = supportedFirstFactors.firstOrNull { it.strategy.startsWith("reset_password_") }

suspend fun SignIn.attemptSecondFactor(
  params: SignIn.AttemptSecondFactorParams
): ClerkResult<SignIn, *> = TODO("issue 8: backup code")
