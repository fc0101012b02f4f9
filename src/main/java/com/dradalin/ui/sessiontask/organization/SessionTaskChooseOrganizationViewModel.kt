package com.dradalin.ui.sessiontask.organization

import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.setActiveOrganization
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel
import kotlinx.coroutines.launch

/**
 * The choose-organization session task: the organization account list, where picking an
 * organization makes it active and completes the task with the returned session.
 */
class SessionTaskChooseOrganizationViewModel : OrganizationAccountListViewModel() {
    fun selectOrganization(organizationId: String) {
        val sessionId = Clerk.session?.id ?: return
        c.value = c.value.copy(o = organizationId)
        viewModelScope.launch {
            val result = Clerk.auth.setActiveOrganization(sessionId, organizationId)
            c.value =
                when (result) {
                    is ClerkResult.Success -> c.value.copy(o = null, r = result.value)
                    is ClerkResult.Failure -> c.value.copy(o = null, errorMessage = result.getErrorMessage())
                }
        }
    }

    /** Forgets the completed session once it has been handed on. */
    fun clearCompletedSession() {
        c.value = c.value.copy(r = null)
    }
}
