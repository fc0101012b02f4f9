/*
 * Wraps SignIn's prepare and attempt calls for code-based factors. The prepare handler's public
 * methods all funnel into prepareCode, which picks the second- or first-factor call. The attempt
 * handler's methods fix the strategy string and factor level, then attemptCode picks the call and
 * routes the result to exactly one of two callbacks. Neither class keeps state, so one instance
 * can serve any number of calls.
 */
package com.dradalin.ui.signin.code

import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signin.attemptFirstFactor
import com.dradalin.api.signin.attemptSecondFactor
import com.dradalin.api.signin.prepareFirstFactor
import com.dradalin.api.signin.prepareSecondFactor

/** Sends the code of a sign-in factor, one call per strategy; failures go to `onPrepareError`. */
internal class SignInFactorCodePrepareHandler {
  /**
   * Phone and email differ only in name: both pass the factor unchanged to prepareCode.
   */
  suspend fun prepareForPhoneCode(
    signIn: SignIn,
    factor: Factor,
    isFactorTwoAttempt: Boolean,
    onPrepareError: suspend (String) -> Unit,
  ) = prepareCode(signIn, factor, isFactorTwoAttempt, onPrepareError)

  suspend fun prepareForEmailCode(
    signIn: SignIn,
    factor: Factor,
    isFactorTwoAttempt: Boolean,
    onPrepareError: suspend (String) -> Unit,
  ) = prepareCode(signIn, factor, isFactorTwoAttempt, onPrepareError)

  /**
   * Reset-password codes are always prepared as a first factor.
   */
  suspend fun prepareForResetPasswordWithPhone(
    signIn: SignIn,
    factor: Factor,
    onPrepareError: suspend (String) -> Unit,
  ) = prepareCode(signIn, factor, isFactorTwoAttempt = false, onPrepareError)

  suspend fun prepareForResetWithEmailCode(
    signIn: SignIn,
    factor: Factor,
    onPrepareError: suspend (String) -> Unit,
  ) = prepareCode(signIn, factor, isFactorTwoAttempt = false, onPrepareError)

  private suspend fun prepareCode(
    signIn: SignIn,
    factor: Factor,
    isFactorTwoAttempt: Boolean,
    onPrepareError: suspend (String) -> Unit,
  ) {
    // Success is dropped; only a failure produces a callback, so callers hear nothing when the
    // code was sent.
    val result = if (isFactorTwoAttempt) signIn.prepareSecondFactor(factor) else signIn.prepareFirstFactor(factor)
    if (result is ClerkResult.Failure) onPrepareError(result.getErrorMessage())
  }
}

/** Checks an entered code, one call per strategy; the outcome goes to one of the two callbacks. */
internal class SignInFactorCodeAttemptHandler {
  /**
   * For example, isFactorTwoAttempt true sends "phone_code" through attemptSecondFactor, and false
   * sends it through attemptFirstFactor.
   */
  suspend fun attemptFirstFactorPhoneCode(
    signIn: SignIn,
    code: String,
    isFactorTwoAttempt: Boolean,
    onAttemptSuccess: suspend (SignIn) -> Unit,
    onAttemptError: suspend (String) -> Unit,
  ) = attemptCode(signIn, "phone_code", code, isFactorTwoAttempt, onAttemptSuccess, onAttemptError)

  /**
   * Both reset strategies always go through attemptFirstFactor.
   */
  suspend fun attemptResetForPhoneCode(
    signIn: SignIn,
    code: String,
    onAttemptSuccess: suspend (SignIn) -> Unit,
    onAttemptError: suspend (String) -> Unit,
  ) = attemptCode(signIn, "reset_password_phone_code", code, false, onAttemptSuccess, onAttemptError)

  suspend fun attemptResetForEmailCode(
    signIn: SignIn,
    code: String,
    onAttemptSuccess: suspend (SignIn) -> Unit,
    onAttemptError: suspend (String) -> Unit,
  ) = attemptCode(signIn, "reset_password_email_code", code, false, onAttemptSuccess, onAttemptError)

  suspend fun attemptEmailCode(
    signIn: SignIn,
    code: String,
    isFactorTwoAttempt: Boolean,
    onAttemptSuccess: suspend (SignIn) -> Unit,
    onAttemptError: suspend (String) -> Unit,
  ) = attemptCode(signIn, "email_code", code, isFactorTwoAttempt, onAttemptSuccess, onAttemptError)

  /** TOTP is only ever a second factor. */
  suspend fun attemptForTotp(
    signIn: SignIn,
    code: String,
    onAttemptSuccess: suspend (SignIn) -> Unit,
    onAttemptError: suspend (String) -> Unit,
  ) = attemptCode(signIn, "totp", code, true, onAttemptSuccess, onAttemptError)

  /**
   * Exactly one callback runs per call: the returned SignIn on success, or the error message on
   * failure.
   */
  private suspend fun attemptCode(
    signIn: SignIn,
    strategy: String,
    code: String,
    isFactorTwoAttempt: Boolean,
    onAttemptSuccess: suspend (SignIn) -> Unit,
    onAttemptError: suspend (String) -> Unit,
  ) {
    val result =
      if (isFactorTwoAttempt) {
        signIn.attemptSecondFactor(strategy, code)
      } else {
        signIn.attemptFirstFactor(strategy, code)
      }
    when (result) {
      is ClerkResult.Success -> onAttemptSuccess(result.value)
      is ClerkResult.Failure -> onAttemptError(result.getErrorMessage())
    }
  }
}
