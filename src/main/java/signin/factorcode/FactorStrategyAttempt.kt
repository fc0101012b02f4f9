/*
 * Submits an entered code for a factor by calling the attempt handler method that matches the
 * factor's strategy string. The caller's onSuccess and onError callbacks go to the handler
 * unchanged, so results reach the caller and this function never writes view state itself. Only
 * the phone_code and email_code branches forward isFactorTwoAttempt.
 */
package signin.factorcode

import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.signin.SignIn
import com.dradalin.ui.signin.code.SignInFactorCodeViewModel

internal suspend fun attemptFactorStrategy(
  factor: Factor,
  viewModel: SignInFactorCodeViewModel,
  signIn: SignIn,
  code: String,
  isFactorTwoAttempt: Boolean,
  onSuccess: (SignIn) -> Unit,
  onError: (String) -> Unit,
) {
  val attemptHandler = viewModel.attemptHandler

  // The phone_code branch always calls the first-factor phone method and passes the flag along, so
  // any factor-two handling is left to the handler.
  when (factor.strategy) {
    "phone_code" ->
      attemptHandler.attemptFirstFactorPhoneCode(
        signIn = signIn,
        code = code,
        isFactorTwoAttempt = isFactorTwoAttempt,
        onAttemptSuccess = onSuccess,
        onAttemptError = onError,
      )
    "reset_password_phone_code" ->
      attemptHandler.attemptResetForPhoneCode(
        signIn = signIn,
        code = code,
        onAttemptSuccess = onSuccess,
        onAttemptError = onError,
      )
    "reset_password_email_code" ->
      attemptHandler.attemptResetForEmailCode(
        signIn = signIn,
        code = code,
        onAttemptSuccess = onSuccess,
        onAttemptError = onError,
      )
    "email_code" ->
      attemptHandler.attemptEmailCode(
        signIn = signIn,
        code = code,
        isFactorTwoAttempt = isFactorTwoAttempt,
        onAttemptSuccess = onSuccess,
        onAttemptError = onError,
      )
    "totp" ->
      attemptHandler.attemptForTotp(
        signIn = signIn,
        code = code,
        onAttemptSuccess = onSuccess,
        onAttemptError = onError,
      )
    else -> {
      // Any strategy outside the five listed throws IllegalStateException instead of reporting
      // through onError, whereas prepareFactorCode silently ignores unknown strategies.
      error("Unsupported strategy: ${factor.strategy}")
    }
  }
}
