package com.dradalin.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dradalin.api.session.Session
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp
import com.dradalin.ui.signup.code.SignUpCodeField

/**
 * The navigator of one sign-in/sign-up flow: the back stack above its start screen and the inputs
 * its steps share. Screens reach it through `LocalAuthState`.
 */
class AuthState {
    /** The flow's back stack; empty means the start screen shows. */
    val destinations: SnapshotStateList<AuthDestination> = mutableStateListOf()

    /** The organization logo URL the auth screens show (fed from `Clerk.organizationLogoUrlFlow`). */
    @JvmField val organizationLogoUrl: MutableState<String> = mutableStateOf("")

    /** The password typed on the password step. */
    var passwordInput: String by mutableStateOf("")

    /** Set when the user asks for another first factor than the one shown. */
    var showUseAnotherMethod: Boolean by mutableStateOf(false)

    /** The identifier typed on the start screen; kept when the user comes back to edit it. */
    var identifierInput: String by mutableStateOf("")

    /** Applies the host's identifier config to the start screen: prefills an empty identifier. */
    suspend fun applyIdentifierConfig(config: AuthIdentifierConfig) {
        val initial = config.initialIdentifier
        // Never overwrites an identifier the user typed or kept. A null initialIdentifier leaves
        // the field as it is.
        if (identifierInput.isEmpty() && initial != null) identifierInput = initial
    }

    fun navigateTo(destination: AuthDestination) {
        destinations.add(destination)
    }

    /** Pops the top destination; does nothing on the start screen. */
    fun navigateBack() {
        // removeLastOrNull so that back on an empty stack does not throw.
        destinations.removeLastOrNull()
    }

    /** Returns to the start screen. */
    fun clearBackStack() {
        destinations.clear()
    }

    /** Returns to the start screen to change the identifier; the old identifier's password goes. */
    fun navigateToAuthStartForIdentifierEdit() {
        // The password is cleared together with the stack, so one typed for the old identifier
        // never carries over to a new one.
        passwordInput = ""
        clearBackStack()
    }

    /**
     * Shows the step that [signIn]'s status asks for next; a completed sign-in ends the flow
     * through [onComplete]. [session] is the session the sign-in created, if known.
     */
    fun setToStepForStatus(signIn: SignIn, session: Session? = null, onComplete: () -> Unit) {
        // Strategies starting with reset_password_ are skipped, and the first other supported
        // factor is shown.
        val firstFactor = signIn.supportedFirstFactors.firstOrNull { !it.strategy.startsWith("reset_password_") }
        // Prefers the default second factor, else the first one listed. It is null when none is
        // supported, and then the flow starts again.
        val secondFactor = signIn.supportedSecondFactors.run { firstOrNull { it.default } ?: firstOrNull() }
        when {
            // A complete sign-in either ends the flow or goes on to its session's first pending
            // task.
            signIn.status == "complete" -> handleSessionTaskCompletion(session, onComplete)
            signIn.status == "needs_first_factor" && firstFactor != null ->
                show(AuthDestination.SignInFactorOne(firstFactor))
            signIn.status == "needs_second_factor" && secondFactor != null ->
                show(AuthDestination.SignInFactorTwo(secondFactor))
            signIn.status == "needs_new_password" -> show(AuthDestination.SignInSetNewPassword)
            // needs_identifier, abandoned, or no factor to offer: start again.
            else -> clearBackStack()
        }
    }

    /** Like the sign-in overload, for a sign-up. */
    fun setToStepForStatus(signUp: SignUp, session: Session? = null, onComplete: () -> Unit) {
        // Email is verified before phone when both are unverified.
        val field =
            when {
                "email_address" in signUp.unverifiedFields -> SignUpCodeField.Email
                "phone_number" in signUp.unverifiedFields -> SignUpCodeField.Phone
                else -> null
            }
        when {
            signUp.status == SignUp.Status.COMPLETE -> handleSessionTaskCompletion(session, onComplete)
            signUp.status == SignUp.Status.MISSING_REQUIREMENTS && field != null ->
                show(AuthDestination.SignUpCode(field))
            // Abandoned, or fields to collect that no step here asks for: start again.
            else -> clearBackStack()
        }
    }

    /** Pushes [destination] unless it already shows. */
    private fun show(destination: AuthDestination) {
        // Compares with the top only, by data-class equality. A repeated status does not push the
        // same step twice, but an equal step lower down is pushed again.
        if (destinations.lastOrNull() != destination) navigateTo(destination)
    }
}
