package com.dradalin.ui.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Acts on a step's [viewState]: a sign-in or sign-up moves [authState] to its next step (or ends
 * the flow through [onAuthComplete]), an error shows in [snackbarHostState]; both then call
 * [onReset] so the same state is not handled twice.
 */
@Composable
internal fun AuthStateEffects(
    authState: AuthState,
    viewState: AuthenticationViewState,
    snackbarHostState: SnackbarHostState,
    onAuthComplete: () -> Unit,
    onReset: () -> Unit,
) {
    // Keyed on viewState, so it reruns only when the state changes by equals. onReset after each
    // case lets the same state be handled again later.
    LaunchedEffect(viewState) {
        when (viewState) {
            is AuthenticationViewState.Success.SignIn -> {
                val signIn = viewState.signIn
                // The session is read from the client's current sessions. It is null while they do
                // not list it yet, and the flow then ends without checking its tasks.
                authState.setToStepForStatus(signIn, correspondingSession(signIn), onComplete = onAuthComplete)
                onReset()
            }
            is AuthenticationViewState.Success.SignUp -> {
                val signUp = viewState.signUp
                authState.setToStepForStatus(signUp, correspondingSession(signUp), onComplete = onAuthComplete)
                onReset()
            }
            is AuthenticationViewState.Error -> {
                // showSnackbar suspends until the snackbar is dismissed, so the reset comes after.
                snackbarHostState.showSnackbar(viewState.message)
                onReset()
            }
            // Idle and Loading need no action and are not reset.
            AuthenticationViewState.Idle,
            AuthenticationViewState.Loading -> {}
        }
    }
}
