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

/**
 * The navigator of one sign-in/sign-up flow: the back stack above its start screen and the inputs
 * its steps share. Screens reach it through `LocalAuthState`.
 */
class AuthState {
    /** The flow's back stack; empty means the start screen shows. */
    val destinations: SnapshotStateList<AuthDestination> = mutableStateListOf()

    /** The organization logo URL the auth screens show (fed from `Clerk.organizationLogoUrlFlow`). */
    @JvmField val q: MutableState<String> = mutableStateOf("")

    /** The password typed on the password step. */
    var passwordInput: String by mutableStateOf("")

    /** Set when the user asks for another first factor than the one shown. */
    var showUseAnotherMethod: Boolean by mutableStateOf(false)

    /** Applies the host's identifier config to the start screen. */
    suspend fun applyIdentifierConfig(config: AuthIdentifierConfig) {
        TODO("issue 8: apply the identifier config to the auth start")
    }

    fun navigateTo(destination: AuthDestination) {
        destinations.add(destination)
    }

    /** Pops the top destination; does nothing on the start screen. */
    fun navigateBack() {
        destinations.removeLastOrNull()
    }

    /** Returns to the start screen. */
    fun clearBackStack() {
        destinations.clear()
    }

    /** Returns to the start screen to change the identifier; the old identifier's password goes. */
    fun navigateToAuthStartForIdentifierEdit() {
        passwordInput = ""
        clearBackStack()
    }

    /**
     * Shows the step that [signIn]'s status asks for next; a completed sign-in ends the flow
     * through [onComplete]. [session] is the session the sign-in created, if known.
     */
    fun setToStepForStatus(signIn: SignIn, session: Session? = null, onComplete: () -> Unit) {
        if (signIn.status != "complete") {
            TODO("issue 8: route to the sign-in step for status ${signIn.status}")
        }
        finish(session, onComplete)
    }

    /** Like the sign-in overload, for a sign-up. */
    fun setToStepForStatus(signUp: SignUp, session: Session? = null, onComplete: () -> Unit) {
        if (signUp.status != SignUp.Status.COMPLETE) {
            TODO("issue 8: route to the sign-up step for status ${signUp.status}")
        }
        finish(session, onComplete)
    }

    private fun finish(session: Session?, onComplete: () -> Unit) {
        if (session != null && session.tasks.isNotEmpty()) {
            TODO("issue 7: route to the session task ${session.tasks.first()}")
        }
        passwordInput = ""
        clearBackStack()
        onComplete()
    }
}
