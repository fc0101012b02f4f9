package com.dradalin.ui.auth

import androidx.navigation3.runtime.NavKey
import com.dradalin.api.network.model.factor.Factor
import kotlinx.serialization.Serializable

/**
 * Destination keys the auth flow pushes onto [AuthState.destinations].
 */
sealed interface AuthDestination : NavKey {
    /** Lists the other first factors than [firstFactor] that the sign-in offers. */
    @Serializable data class SignInFactorOneUseAnotherMethod(val firstFactor: Factor) : AuthDestination

    /** Starts resetting the password of the current sign-in. */
    @Serializable data object SignInForgotPassword : AuthDestination
}
