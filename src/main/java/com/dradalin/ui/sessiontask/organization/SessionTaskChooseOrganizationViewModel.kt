package com.dradalin.ui.sessiontask.organization

import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

/**
 * The choose-organization session task: the organization account list, where picking an
 * organization makes it active and completes the task with the returned session.
 */
class SessionTaskChooseOrganizationViewModel : OrganizationAccountListViewModel() {
    /** Forgets the completed session once it has been handed on. */
    fun clearCompletedSession() {
        // Only completedSession is dropped; the rest of the list state is copied unchanged.
        state.value = state.value.copy(completedSession = null)
    }
}
