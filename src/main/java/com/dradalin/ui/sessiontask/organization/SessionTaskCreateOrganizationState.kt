package com.dradalin.ui.sessiontask.organization

import com.dradalin.api.session.Session

/**
 * State of the create-organization session task: [isSessionRequired] is true while the
 * organization is being created and made active (the session waits for it), [errorMessage] the
 * last failure, [session] the session whose task is done.
 */
data class SessionTaskCreateOrganizationState(
    val isSessionRequired: Boolean = false,
    val errorMessage: String? = null,
    val session: Session? = null,
)
