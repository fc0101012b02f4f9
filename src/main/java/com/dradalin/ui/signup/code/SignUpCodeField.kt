package com.dradalin.ui.signup.code

/** The sign-up field a verification code is for. */
internal sealed interface SignUpCodeField {
  data object Email : SignUpCodeField

  data object Phone : SignUpCodeField
}
