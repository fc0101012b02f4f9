/*
 * Wraps a failure's error message in an AuthState.Error for the auth start screen.
 */
package com.dradalin.ui.auth

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage

internal suspend fun FailureErrorStateFactory(failure: ClerkResult.Failure<*>): AuthStartViewModel.AuthState =
    AuthStartViewModel.AuthState.Error(failure.getErrorMessage())
