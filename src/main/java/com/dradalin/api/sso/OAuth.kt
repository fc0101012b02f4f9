package com.dradalin.api.sso

import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp

/** An OAuth provider, by its strategy name such as `oauth_google`. */
data class OAuthProvider(val strategy: String)

/** What an OAuth redirect ended in. */
enum class ResultType {
  SIGN_IN,
  SIGN_UP,
  UNKNOWN,
}

/**
 * SIGN_IN comes with signIn and SIGN_UP with signUp, as SSOService builds them.
 */
data class OAuthResult(
  val resultType: ResultType,
  val signIn: SignIn? = null,
  val signUp: SignUp? = null,
)
