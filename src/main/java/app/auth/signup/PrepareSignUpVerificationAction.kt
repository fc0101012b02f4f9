/*
 * Starts sign-up verification, choosing the email-code or phone-code strategy from the code field.
 * A success moves the view model's view state to a sign-up success holding the result's value; a
 * failure moves it to an error carrying the result's message. Unlike
 * AttemptSignUpVerificationAction, this leaves the verification state untouched and only updates
 * the view state.
 */
package app.auth.signup

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.signup.SignUp
import com.dradalin.api.signup.prepareVerification
import com.dradalin.ui.auth.AuthenticationViewState
import com.dradalin.ui.signup.code.SignUpCodeField
import com.dradalin.ui.signup.code.SignUpCodeViewModel

internal class PrepareSignUpVerificationAction(
  private val codeField: SignUpCodeField,
  private val signUp: SignUp,
  private val viewModel: SignUpCodeViewModel
) {
  suspend fun run() {
    val result =
      when (codeField) {
        is SignUpCodeField.Email ->
          signUp.prepareVerification(SignUp.PrepareVerificationParams.Strategy.EmailCode())
        is SignUpCodeField.Phone ->
          signUp.prepareVerification(SignUp.PrepareVerificationParams.Strategy.PhoneCode())
      }
    // viewState holds the authentication view state
    if (result is ClerkResult.Success) {
      viewModel.viewState.value = AuthenticationViewState.Success.SignUp(result.value)
    }
    if (result is ClerkResult.Failure) {
      viewModel.viewState.value = AuthenticationViewState.Error(result.errorMessage)
    }
  }
}
