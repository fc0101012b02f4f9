package com.dradalin.ui.sessiontask.organization

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.setActiveOrganization
import com.dradalin.api.organizations.setLogo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.sessiontask.organization.CreateOrganizationLambda
import ui.sessiontask.organization.SetErrorMessageAction
import ui.sessiontask.organization.SetSessionStateAction

/**
 * The create-organization session task: creates the organization, uploads its logo and makes it
 * active, which completes the task.
 */
class SessionTaskCreateOrganizationViewModel : ViewModel() {
    /** The task state. */
    internal val state = MutableStateFlow(SessionTaskCreateOrganizationState())

    fun create(name: String, slug: String, imageFile: File?) {
        // isSessionRequired doubles as the in-flight flag, so a create while one is running is
        // ignored.
        if (state.value.isSessionRequired) return
        state.value = state.value.copy(isSessionRequired = true, errorMessage = null)
        viewModelScope.launch {
            // The session id is read here, before the organization is created, and is later passed
            // to setActiveOrganization.
            CreateOrganizationLambda(name, slug, this@SessionTaskCreateOrganizationViewModel, imageFile, Clerk.session?.id)()
        }
    }

    /**
     * Uploads [imageFile] as the logo of the new [organization]; returns the organization with its
     * logo, or unchanged when there is none or the upload fails.
     */
    suspend fun uploadLogo(organization: Organization, imageFile: File?): Organization {
        if (imageFile == null) return organization
        // A failed upload is not reported. The task continues with the organization as it is,
        // without a logo.
        return (organization.setLogo(imageFile) as? ClerkResult.Success)?.value ?: organization
    }

    /** Makes [organizationId] active in the session ([activeSessionId], else the current one). */
    suspend fun setActiveOrganization(activeSessionId: String?, organizationId: String) {
        val sessionId = activeSessionId ?: Clerk.session?.id
        // With no session from either source, the state gets a null session instead of an error.
        if (sessionId == null) {
            withContext(Dispatchers.Main) { SetSessionStateAction(this@SessionTaskCreateOrganizationViewModel, null)() }
            return
        }
        val result = Clerk.auth.setActiveOrganization(sessionId, organizationId)
        // State changes are applied on the main dispatcher.
        withContext(Dispatchers.Main) {
            when (result) {
                is ClerkResult.Success -> SetSessionStateAction(this@SessionTaskCreateOrganizationViewModel, result.value)()
                is ClerkResult.Failure -> SetErrorMessageAction(this@SessionTaskCreateOrganizationViewModel, result)()
            }
        }
    }

    fun clearError() {
        state.value = state.value.copy(errorMessage = null)
    }

    /** Forgets the completed session once it has been handed on. */
    fun clearCompletedSession() {
        state.value = state.value.copy(session = null)
    }
}
