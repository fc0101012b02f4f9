package com.dradalin.ui.auth

import com.dradalin.api.session.Session
import kotlinx.serialization.Serializable

/** The step of the session task [task] (such as `choose-organization` or `setup-mfa`). */
@Serializable
data class SessionTaskDestination(val task: String) : AuthDestination

/** Shows the step of the first task left on [session]; the flow goes on there. */
internal fun AuthState.navigateToSessionTask(session: Session) {
    passwordInput = ""
    clearBackStack()
    // tasks must not be empty, since first() throws otherwise. handleSessionTaskCompletion checks
    // this before calling.
    navigateTo(SessionTaskDestination(session.tasks.first()))
}

/**
 * Ends the flow once a session task (or the sign-in or sign-up) is done: with no task left on
 * [session], the flow returns to its start and [onFinished] runs; otherwise the next task's step
 * shows.
 */
fun AuthState.handleSessionTaskCompletion(session: Session?, onFinished: () -> Unit) {
    // A null session counts as having no tasks left, so the flow ends.
    if (session != null && session.tasks.isNotEmpty()) {
        navigateToSessionTask(session)
        return
    }
    passwordInput = ""
    clearBackStack()
    onFinished()
}
