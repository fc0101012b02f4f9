package com.dradalin.ui.auth

/**
 * What a sign-in or sign-up step shows: nothing yet, a running request, the sign-in or sign-up it
 * reached, or an error message.
 */
sealed interface AuthenticationViewState {
    data object Idle : AuthenticationViewState

    data object Loading : AuthenticationViewState

    sealed interface Success : AuthenticationViewState {
        data class SignIn(val signIn: com.dradalin.api.signin.SignIn) : Success

        data class SignUp(val signUp: com.dradalin.api.signup.SignUp) : Success
    }

    /**
     * message shows as a snackbar, and the state is reset only after the snackbar is dismissed.
     */
    data class Error(val message: String) : AuthenticationViewState
}
