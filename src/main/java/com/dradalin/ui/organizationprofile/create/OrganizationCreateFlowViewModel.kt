package com.dradalin.ui.organizationprofile.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.organization.errorMessageUpdateTask
import app.organization.orgSessionStateUpdateTask
import app.organization.performCreate
import app.organization.signOutContinuation
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.setActiveOrganization
import com.dradalin.api.organizations.setLogo
import com.dradalin.api.signout.SignOutService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Creates an organization, uploads its logo and makes it the active one of the current session;
 * or signs out.
 */
class OrganizationCreateFlowViewModel : ViewModel() {
    /**
     * Only create sets isLoading here. The rest of the state is written through the
     * app.organization tasks.
     */
    internal val stateFlow = MutableStateFlow(OrganizationCreateFlowState())

    private val signOutService = SignOutService()

    fun create(name: String, slug: String?, logoFile: File?) {
        // A create already running is not started twice. isLoading is set before the launch, so a
        // second call returns here.
        if (stateFlow.value.isLoading) return
        stateFlow.value = stateFlow.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            // The current session id is passed along. setActiveOrganization falls back to the
            // current session if it is null.
            performCreate(name, slug, this@OrganizationCreateFlowViewModel, logoFile, Clerk.session?.id)
        }
    }

    /**
     * Uploads [file] as the logo of [organization]; returns the organization to show, unchanged when
     * there is nothing to upload or the upload fails.
     */
    suspend fun uploadLogoIfNeeded(organization: Organization?, file: File?): Organization? {
        if (organization == null || file == null) return organization
        // A failed upload is not reported. The organization is returned without the new logo.
        return (organization.setLogo(file) as? ClerkResult.Success)?.value ?: organization
    }

    /**
     * Makes [organization] active in the session ([activeSessionId], else the current one) and
     * records it as created; without a session it is recorded as created only.
     */
    suspend fun setActiveOrganization(activeSessionId: String?, organization: Organization?) {
        // An explicit session id wins over the current session.
        val sessionId = activeSessionId ?: Clerk.session?.id
        if (organization == null || sessionId == null) {
            // With no organization or no session, the state update still runs, with no session.
            withContext(Dispatchers.Main) { orgSessionStateUpdateTask(organization, null, this@OrganizationCreateFlowViewModel) }
            return
        }
        val result = Clerk.auth.setActiveOrganization(sessionId, organization.id)
        // State tasks run on the main thread. The request before this does not.
        withContext(Dispatchers.Main) {
            when (result) {
                is ClerkResult.Success ->
                    orgSessionStateUpdateTask(organization, result.value, this@OrganizationCreateFlowViewModel)
                is ClerkResult.Failure -> errorMessageUpdateTask(result, this@OrganizationCreateFlowViewModel)
            }
        }
    }

    /** Signs out of every session (the create step offers it instead of creating). */
    fun signOut() {
        // The sign-out result is handled by signOutContinuation, not here.
        viewModelScope.launch { signOutContinuation(signOutService) }
    }

    fun clearError() {
        stateFlow.value = stateFlow.value.copy(errorMessage = null)
    }

    /** Forgets the created organization once the flow has reacted to it. */
    fun clearCompletedCreate() {
        // Keeps isLoading and errorMessage, so only the reaction to the created organization is
        // dropped.
        stateFlow.value = stateFlow.value.copy(createdOrganization = null)
    }
}
