package com.dradalin.ui.auth

import com.dradalin.api.Clerk
import com.dradalin.api.session.Session
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp

/** The client's session that [signIn] created, or null while it has created none. */
internal fun correspondingSession(signIn: SignIn): Session? = sessionWithId(signIn.createdSessionId)

/** The client's session that [signUp] created, or null while it has created none. */
internal fun correspondingSession(signUp: SignUp): Session? = sessionWithId(signUp.createdSessionId)

/**
 * A null id, or an id matching no session in the current value of sessionsFlow, gives null. This
 * reads that value and does not wait for it.
 */
private fun sessionWithId(id: String?): Session? =
    id?.let { Clerk.sessionsFlow.value.firstOrNull { session -> session.id == it } }
