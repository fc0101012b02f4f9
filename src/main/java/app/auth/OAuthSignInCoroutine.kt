/*
 * Starts a redirect-based OAuth sign-in for one provider and writes the outcome into the view
 * model's viewState. The returned ClerkResult is checked for success, where resultType picks a
 * sign-in, sign-up or error state, and then for failure, which becomes an error state carrying the
 * failure's message.
 */
package app.auth

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.sso.OAuthResult
import com.dradalin.api.sso.ResultType
import com.dradalin.ui.auth.AuthenticationViewState
import com.dradalin.ui.signin.alternativemethods.AlternativeMethodsViewModel
import java.util.Objects

/**
 * Sets viewState only on Success or Failure; any other result leaves it unchanged.
 */
suspend fun oAuthSignInCoroutine(
    provider: OAuthProvider,
    ephemeral: Boolean,
    viewModel: AlternativeMethodsViewModel,
) {
    val result =
        SignIn.authenticateWithRedirect(
            SignIn.AuthenticateWithRedirectParams.OAuth(provider),
            ephemeral,
        )
    if (result is ClerkResult.Success<OAuthResult>) {
        viewModel.viewState.value =
            when (result.value.resultType) {
                // requireNonNull throws NullPointerException when a SIGN_IN result has no signIn,
                // so the coroutine fails instead of publishing an empty success.
                ResultType.SIGN_IN -> AuthenticationViewState.Success.SignIn(Objects.requireNonNull<SignIn>(result.value.signIn))
                ResultType.SIGN_UP -> AuthenticationViewState.Success.SignUp(Objects.requireNonNull<SignUp>(result.value.signUp))
                // An UNKNOWN type becomes an error rather than keeping the previous state.
                ResultType.UNKNOWN -> AuthenticationViewState.Error("Unknown result type")
            }
    }

    if (result is ClerkResult.Failure) {
        viewModel.viewState.value = AuthenticationViewState.Error(result.getErrorMessage())
    }
}
