package com.dradalin.ui.signup.code

import kotlinx.serialization.Serializable

/** The sign-up field a verification code is for. */
@Serializable
sealed interface SignUpCodeField {
  /**
   * Both cases are stateless singletons, so compare them with `==` or `is`.
   */
  @Serializable data object Email : SignUpCodeField

  @Serializable data object Phone : SignUpCodeField
}
