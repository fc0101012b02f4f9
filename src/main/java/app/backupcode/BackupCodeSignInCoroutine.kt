/*
 * Submits a backup code as the second factor of an existing sign-in and publishes the outcome to
 * the view model: either the SignIn returned on success, or an error state with the failure's
 * message.
 */
package app.backupcode

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signin.attemptSecondFactor
import com.dradalin.ui.auth.AuthenticationViewState
import com.dradalin.ui.signin.backupcode.BackupCodeViewModel

suspend fun backupCodeSignInCoroutine(
    signIn: SignIn,
    code: String,
    viewModel: BackupCodeViewModel,
) {
    val result =
        signIn.attemptSecondFactor(
            SignIn.AttemptSecondFactorParams.BackupCode(code),
        )

    // A successful backup code attempt always sets a sign-in state, never sign-up; other results
    // leave viewState unchanged.
    if (result is ClerkResult.Success<SignIn>) {
        // The SignIn published here is the one from the result, not the signIn argument.
        viewModel.viewState.value = AuthenticationViewState.Success.SignIn(result.value)
    }

    if (result is ClerkResult.Failure) {
        viewModel.viewState.value = AuthenticationViewState.Error(result.getErrorMessage())
    }
}
