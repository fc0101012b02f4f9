package com.dradalin.api.signin

import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.network.serialization.ClerkResult

/** Sends the code of [factor] (a `*_code` strategy, reset ones included) for the first factor. */
suspend fun SignIn.prepareFirstFactor(factor: Factor): ClerkResult<SignIn, *> =
  TODO("issue 8: prepare first factor")

/** Attempts the first factor [strategy] (such as `email_code`) with the [code] the user entered. */
suspend fun SignIn.attemptFirstFactor(strategy: String, code: String): ClerkResult<SignIn, *> =
  TODO("issue 8: attempt first factor")

/** Attempts the `password` first factor. */
suspend fun SignIn.attemptPassword(password: String): ClerkResult<SignIn, *> =
  TODO("issue 8: attempt password")

/** Sends the code of [factor] for the second factor. */
suspend fun SignIn.prepareSecondFactor(factor: Factor): ClerkResult<SignIn, *> =
  TODO("issue 8: prepare second factor")

/** Attempts the second factor [strategy] (such as `totp` or `phone_code`) with [code]. */
suspend fun SignIn.attemptSecondFactor(strategy: String, code: String): ClerkResult<SignIn, *> =
  TODO("issue 8: attempt second factor")
