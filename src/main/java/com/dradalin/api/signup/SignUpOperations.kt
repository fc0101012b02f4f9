package com.dradalin.api.signup

import com.dradalin.api.Clerk

/** The client's sign-up in progress, like [Clerk.Auth.currentSignIn] for sign-ins. */
val Clerk.Auth.currentSignUp: SignUp?
  get() = Clerk.client?.signUp
