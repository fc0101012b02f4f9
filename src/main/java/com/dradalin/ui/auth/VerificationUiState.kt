package com.dradalin.ui.auth

/** The outcome of checking a verification code, kept beside the step's [AuthenticationViewState]. */
sealed interface VerificationUiState {
    /** No code has been checked yet. */
    data object Idle : VerificationUiState

    /**
     * Set once the code is accepted. Error holds the message to show.
     */
    data object Verified : VerificationUiState

    data class Error(val message: String) : VerificationUiState
}
