/*
 * Starts an OAuth redirect sign-in from a view model coroutine and hands the outcome, with the
 * view model itself, to SsoResultStateMapper on success or SsoFailureStateSetter on failure. The
 * AuthState nested here is its own sealed type. Inside this class it shadows the package's
 * AuthState navigator class.
 */
package com.dradalin.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp
import com.dradalin.api.sso.OAuthProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** View model of the auth start: its state, which [AuthStateEffect] routes and resets. */
internal class AuthStartViewModel : ViewModel() {
    /**
     * Starts at Idle. Its type is the nested AuthState below, not the navigator class of the same
     * name.
     */
    val uiState = MutableStateFlow<AuthState>(AuthState.Idle)

    /** Signs in through [provider]'s redirect and puts the outcome in [uiState]. */
    fun authenticateWithRedirect(provider: OAuthProvider) {
        // viewModelScope cancels this coroutine when the view model is cleared, so an outcome that
        // arrives after that is never handed on.
        viewModelScope.launch {
            val result = SignIn.authenticateWithRedirect(SignIn.AuthenticateWithRedirectParams.OAuth(provider))
            when (result) {
                is ClerkResult.Success -> SsoResultStateMapper(result.value, this@AuthStartViewModel)
                is ClerkResult.Failure -> SsoFailureStateSetter(this@AuthStartViewModel, result)
            }
        }
    }

    sealed interface AuthState {
        data object Idle : AuthState

        sealed interface Success : AuthState {
            data class SignInSuccess(val signIn: SignIn) : Success

            data class SignUpSuccess(val signUp: SignUp) : Success
        }

        /**
         * OAuthState repeats the two cases of Success as separate types, so a match on Success
         * does not catch them, and the reverse.
         */
        sealed interface OAuthState : AuthState {
            data class SignInSuccess(val signIn: SignIn) : OAuthState

            data class SignUpSuccess(val signUp: SignUp) : OAuthState

            data class Error(val message: String?) : OAuthState
        }

        data class Error(val message: String?) : AuthState
    }
}
