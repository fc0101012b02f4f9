package com.dradalin.ui.auth

import com.dradalin.api.session.Session

/**
 * Ends the flow once a session task is done: with no task left on [session], the flow returns to
 * its start and [onFinished] runs.
 */
fun AuthState.handleSessionTaskCompletion(session: Session, onFinished: () -> Unit) {
    if (session.tasks.isNotEmpty()) {
        TODO("issue 7: route to the session task ${session.tasks.first()}")
    }
    passwordInput = ""
    clearBackStack()
    onFinished()
}
