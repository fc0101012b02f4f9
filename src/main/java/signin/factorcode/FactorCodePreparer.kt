/*
 * Prepares a sign-in factor so that a code can be entered for it, picking the view model's prepare
 * handler method from the factor's strategy string. First it asks the view model whether this
 * factor must be rerouted. If so, it sets viewState to a sign-in success carrying the current
 * signIn and skips preparation. Otherwise each of the four known strategies calls its own handler
 * method, and any prepare error replaces viewState with an error holding the message.
 */
package signin.factorcode

import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.signin.SignIn
import com.dradalin.ui.auth.AuthenticationViewState
import com.dradalin.ui.signin.code.SignInFactorCodeViewModel

internal suspend fun prepareFactorCode(
  viewModel: SignInFactorCodeViewModel,
  signIn: SignIn,
  factor: Factor,
  isFactorTwoAttempt: Boolean,
) {
  if (
    viewModel.shouldRerouteForUnsupportedFactor(
      signIn = signIn,
      factor = factor,
      isFactorTwoAttempt = isFactorTwoAttempt,
    )
  ) {
    viewModel.viewState.value = AuthenticationViewState.Success.SignIn(signIn)
    // Returning here keeps the prepare handler from being called for a factor that was already
    // rerouted.
    return
  }

  val prepareHandler = viewModel.prepareHandler

  // A strategy outside these four, such as "totp", matches no branch, so nothing is prepared and
  // viewState keeps its value. Only the phone and email branches forward isFactorTwoAttempt.
  when (factor.strategy) {
    "phone_code" ->
      prepareHandler.prepareForPhoneCode(
        signIn = signIn,
        factor = factor,
        isFactorTwoAttempt = isFactorTwoAttempt,
        onPrepareError = { message -> viewModel.viewState.value = AuthenticationViewState.Error(message) },
      )
    "email_code" ->
      prepareHandler.prepareForEmailCode(
        signIn = signIn,
        factor = factor,
        isFactorTwoAttempt = isFactorTwoAttempt,
        onPrepareError = { message -> viewModel.viewState.value = AuthenticationViewState.Error(message) },
      )
    "reset_password_phone_code" ->
      prepareHandler.prepareForResetPasswordWithPhone(
        signIn = signIn,
        factor = factor,
        onPrepareError = { message -> viewModel.viewState.value = AuthenticationViewState.Error(message) },
      )
    "reset_password_email_code" ->
      prepareHandler.prepareForResetWithEmailCode(
        signIn = signIn,
        factor = factor,
        onPrepareError = { message -> viewModel.viewState.value = AuthenticationViewState.Error(message) },
      )
  }
}
