/*
 * Turns the view model's current auth state into one UI side effect: advancing the auth flow on
 * success, or showing a snackbar on error. Non-OAuth outcomes are reset to Idle once handled. Any
 * other state, such as Idle, does nothing.
 */
package com.dradalin.ui.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

internal suspend fun AuthStateEffect(
    authState: AuthState,
    onComplete: () -> Unit,
    viewModel: AuthStartViewModel,
    snackbarHostState: SnackbarHostState,
    defaultErrorMessage: String,
    authStateHolder: State<AuthStartViewModel.AuthState>,
) {
    // Reads the holder's current value only once per call, so callers must invoke this again
    // whenever the state changes.
    when (val state = authStateHolder.value) {
        is AuthStartViewModel.AuthState.Success.SignInSuccess -> {
            authState.setToStepForStatus(
                state.signIn,
                correspondingSession(state.signIn),
                onComplete = onComplete,
            )
            // Resetting to Idle keeps a later call from reapplying the same sign-in result.
            viewModel.uiState.value = AuthStartViewModel.AuthState.Idle
        }
        is AuthStartViewModel.AuthState.Success.SignUpSuccess -> {
            authState.setToStepForStatus(
                state.signUp,
                correspondingSession(state.signUp),
                onComplete = onComplete,
            )
            viewModel.uiState.value = AuthStartViewModel.AuthState.Idle
        }

        is AuthStartViewModel.AuthState.OAuthState.SignInSuccess -> {
            // OAuth successes pass no session and leave uiState unchanged.
            authState.setToStepForStatus(state.signIn, onComplete = onComplete)
        }

        is AuthStartViewModel.AuthState.OAuthState.SignUpSuccess -> {
            authState.setToStepForStatus(state.signUp, onComplete = onComplete)
        }

        is AuthStartViewModel.AuthState.Error -> {
            val message = state.message ?: defaultErrorMessage
            // showSnackbar suspends until the snackbar is dismissed, so the reset to Idle below
            // runs only afterwards.
            snackbarHostState.showSnackbar(message)
            viewModel.uiState.value = AuthStartViewModel.AuthState.Idle
        }

        is AuthStartViewModel.AuthState.OAuthState.Error -> {
            val message = state.message ?: defaultErrorMessage
            snackbarHostState.showSnackbar(message)
            viewModel.uiState.value = AuthStartViewModel.AuthState.Idle
        }

        else -> {}
    }
}
