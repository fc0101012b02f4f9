package com.dradalin.api.signin

import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.network.model.factor.Verification
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.sso.OAuthResult
import com.dradalin.api.sso.SSOService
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
  /** The OAuth step of a redirect sign-in: the provider page to open, then its outcome. */
  val firstFactorVerification: Verification? = null,
) {
  /**
   * Sealed, so a when over these params stays exhaustive as providers are added. OAuth is the only
   * variant so far.
   */
  sealed interface AuthenticateWithRedirectParams {
    data class OAuth(val provider: OAuthProvider) : AuthenticateWithRedirectParams
  }

  /**
   * Each variant maps to one strategy string in attemptSecondFactor; BackupCode maps to
   * "backup_code".
   */
  sealed interface AttemptSecondFactorParams {
    data class BackupCode(val code: String) : AttemptSecondFactorParams
  }

  /**
   * Lives on the companion because a redirect sign-in starts before any SignIn exists. SSOService
   * creates and finishes it.
   */
  companion object {
    /**
     * Signs in through an OAuth provider's redirect and waits for its callback; a new user's
     * sign-in ends as a sign-up. [ephemeral] asks for a browser session that keeps nothing.
     */
    suspend fun authenticateWithRedirect(
      params: AuthenticateWithRedirectParams,
      ephemeral: Boolean = false,
    ): ClerkResult<OAuthResult, *> = SSOService().authenticateWithRedirect(params, ephemeral)
  }
}

/** The first factor that resets the password, when the sign-in offers one. */
val SignIn.resetPasswordFactor: Factor?
  get() = supportedFirstFactors.firstOrNull { it.strategy.startsWith("reset_password_") }

/** Attempts the second factor given by [params], such as a backup code. */
suspend fun SignIn.attemptSecondFactor(
  params: SignIn.AttemptSecondFactorParams
): ClerkResult<SignIn, *> =
  when (params) {
    is SignIn.AttemptSecondFactorParams.BackupCode -> attemptSecondFactor("backup_code", params.code)
  }
