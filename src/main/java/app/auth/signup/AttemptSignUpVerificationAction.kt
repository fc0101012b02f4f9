/*
 * Submits a sign-up verification code and publishes the outcome to a code view model. The code
 * field picks the request: Email makes an email-code attempt, Phone a phone-code attempt. A
 * success marks verification as Verified and moves the view to a sign-up success holding the
 * result's value; a failure puts the same error message into both states.
 */
package app.auth.signup

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.signup.SignUp
import com.dradalin.api.signup.attemptVerification
import com.dradalin.ui.auth.AuthenticationViewState
import com.dradalin.ui.auth.VerificationUiState
import com.dradalin.ui.signup.code.SignUpCodeField
import com.dradalin.ui.signup.code.SignUpCodeViewModel

internal class AttemptSignUpVerificationAction(
  private val codeField: SignUpCodeField,
  private val signUp: SignUp,
  private val code: String,
  private val viewModel: SignUpCodeViewModel
) {
  suspend fun run() {
    // The when is used as an expression, so it must cover every SignUpCodeField kind; a new kind
    // needs a branch here.
    val result =
      when (codeField) {
        is SignUpCodeField.Email ->
          signUp.attemptVerification(SignUp.AttemptVerificationParams.EmailCode(code))
        is SignUpCodeField.Phone ->
          signUp.attemptVerification(SignUp.AttemptVerificationParams.PhoneCode(code))
      }
    // verificationState holds the verification state, viewState the authentication view state
    if (result is ClerkResult.Success) {
      // On success the verification state is set before the authentication state, so observers of
      // viewState see verificationState already Verified.
      viewModel.verificationState.value = VerificationUiState.Verified
      viewModel.viewState.value = AuthenticationViewState.Success.SignUp(result.value)
    }
    if (result is ClerkResult.Failure) {
      viewModel.verificationState.value = VerificationUiState.Error(result.errorMessage)
      viewModel.viewState.value = AuthenticationViewState.Error(result.errorMessage)
    }
  }
}
