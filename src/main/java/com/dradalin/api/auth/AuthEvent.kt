package com.dradalin.api.auth

import com.dradalin.api.signup.SignUp

/** Events the auth flows send to the app. */
sealed interface AuthEvent {
  /**
   * Carries the finished sign-up. Only collectors active when it is sent receive it.
   */
  data class SignUpCompleted(val signUp: SignUp) : AuthEvent

  /**
   * The app is asked to open an OAuth provider's page at [url] in a browser ([ephemeral]: one that
   * keeps no session); the provider sends the browser back to `SSOService.REDIRECT_URL`.
   */
  data class RedirectRequested(val url: String, val ephemeral: Boolean = false) : AuthEvent
}
