/*
 * Puts the view model into an error state carrying the failure's message.
 */
package com.dradalin.ui.auth

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage

internal suspend fun SsoFailureStateSetter(
    viewModel: AuthStartViewModel,
    failure: ClerkResult.Failure<*>,
) {
    viewModel.uiState.value = AuthStartViewModel.AuthState.Error(failure.getErrorMessage())
}
