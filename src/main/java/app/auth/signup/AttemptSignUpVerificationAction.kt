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
    // The code field picks the verification kind: Email sends an email code, Phone sends a phone
    // code, with the same code string.
    val result =
      when (codeField) {
        is SignUpCodeField.Email ->
          signUp.attemptVerification(SignUp.AttemptVerificationParams.EmailCode(code))
        is SignUpCodeField.Phone ->
          signUp.attemptVerification(SignUp.AttemptVerificationParams.PhoneCode(code))
      }
    // a holds the verification state, c the authentication view state
    if (result is ClerkResult.Success) {
      // On success the verification state is set before the authentication state, so observers of
      // c see a already Verified.
      viewModel.a.value = VerificationUiState.Verified
      viewModel.c.value = AuthenticationViewState.Success.SignUp(result.value)
    }
    // On failure both states carry the same error message, so the field error and the screen error
    // agree.
    if (result is ClerkResult.Failure) {
      viewModel.a.value = VerificationUiState.Error(result.errorMessage)
      viewModel.c.value = AuthenticationViewState.Error(result.errorMessage)
    }
  }
}
