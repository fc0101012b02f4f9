/*
 * Maps an OAuth redirect result onto the view model's success or error state.
 */
package com.dradalin.ui.auth

import com.dradalin.api.log.ClerkLog
import com.dradalin.api.sso.OAuthResult
import com.dradalin.api.sso.ResultType

internal suspend fun SsoResultStateMapper(oAuthResult: OAuthResult, viewModel: AuthStartViewModel) {
    viewModel.uiState.value =
        when (oAuthResult.resultType) {
            // The `!!` throws if a SIGN_IN result carries no signIn. SIGN_UP below behaves the
            // same way.
            ResultType.SIGN_IN -> AuthStartViewModel.AuthState.Success.SignInSuccess(oAuthResult.signIn!!)
            ResultType.SIGN_UP -> AuthStartViewModel.AuthState.Success.SignUpSuccess(oAuthResult.signUp!!)
            // An unknown result is logged and shown as an error instead of throwing.
            ResultType.UNKNOWN -> {
                ClerkLog.e("Unknown result type after SSO redirect: ${oAuthResult.resultType}")
                AuthStartViewModel.AuthState.Error("Unknown result type after SSO redirect")
            }
        }
}
