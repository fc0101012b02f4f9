package com.dradalin.ui.auth

import androidx.navigation3.runtime.NavKey
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.ui.signup.code.SignUpCodeField
import kotlinx.serialization.Serializable

/**
 * Destination keys the auth flow pushes onto [AuthState.destinations].
 */
sealed interface AuthDestination : NavKey {
    /** Lists the other first factors than [firstFactor] that the sign-in offers. */
    @Serializable data class SignInFactorOneUseAnotherMethod(val firstFactor: Factor) : AuthDestination

    /** Starts resetting the password of the current sign-in. */
    @Serializable data object SignInForgotPassword : AuthDestination

    /** Verifies the sign-in's first factor [factor] (password or code). */
    @Serializable data class SignInFactorOne(val factor: Factor) : AuthDestination

    /** Verifies the sign-in's second factor [factor]. */
    @Serializable data class SignInFactorTwo(val factor: Factor) : AuthDestination

    /** Sets a new password once a reset code was verified. */
    @Serializable data object SignInSetNewPassword : AuthDestination

    /** Verifies the sign-up's [field] by code. */
    @Serializable data class SignUpCode(val field: SignUpCodeField) : AuthDestination
}
