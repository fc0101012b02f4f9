package com.dradalin.api.auth

import com.dradalin.api.signup.SignUp

/** Events the auth flows send to the app. */
sealed interface AuthEvent {
  data class SignUpCompleted(val signUp: SignUp) : AuthEvent
}
