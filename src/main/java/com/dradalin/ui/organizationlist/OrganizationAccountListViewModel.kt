/*
 * Holds the state of the organization account list and changes it only through viewModelScope
 * coroutines. Most actions first mark the state, with isLoading or the id of the pending entry.
 * They then launch a coroutine that writes the outcome back, clearing the marker or setting
 * errorMessage. Paging for the three sections goes through one generic loadMore. It uses the
 * number of entries already loaded as the next offset and shares one job, so only one page request
 * runs at a time. The first load and accepting a suggestion are handled by imported extension
 * functions.
 */
package com.dradalin.ui.organizationlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.organizationlist.acceptSuggestionAction
import app.organizationlist.loadInitialState
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.OrganizationCreationDefaults
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.api.organizations.accept
import com.dradalin.api.organizations.getOrganizationMemberships
import com.dradalin.api.organizations.getOrganizationSuggestions
import com.dradalin.api.organizations.setActiveOrganization
import com.dradalin.api.user.ClerkPaginatedResponse
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationInvitations
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The signed-in user's organizations, pending invitations and suggestions, loaded page by page,
 * with accepting invitations and suggestions and choosing the active organization.
 */
open class OrganizationAccountListViewModel : ViewModel() {
    /** Page size of every section. */
    internal val pageSize: Int = 20

    /** The list state. */
    internal val state = MutableStateFlow(OrganizationAccountListState())

    /**
     * This job is shared by all three sections: while a page of any section is loading, a request
     * for another section is dropped, not queued.
     */
    private var loadMoreJob: Job? = null

    /** Loads the first page of every section for the signed-in user. */
    fun load() {
        // Without a signed-in user nothing happens, and isLoading stays unchanged.
        val user = Clerk.user ?: return
        // isLoading is set and the previous error cleared before launching, so the UI reflects the
        // reload at once.
        state.value = state.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch { loadInitialState(user) }
    }

    /**
     * Retrying repeats the full first-page load of every section.
     */
    fun retryLoad() = load()

    fun clearError() {
        state.value = state.value.copy(errorMessage = null)
    }

    fun acceptInvitation(invitation: UserOrganizationInvitation) {
        // pendingActionId holds one id at a time. Starting a second action overwrites it, and
        // whichever action finishes first clears it.
        state.value = state.value.copy(pendingActionId = invitation.id)
        viewModelScope.launch {
            val result = invitation.accept()
            // state.value is read again after the request, so changes made meanwhile, such as
            // appended pages, are kept. On success the accepted invitation is replaced in place by
            // the returned one, not removed from the list.
            state.value =
                when (result) {
                    is ClerkResult.Success ->
                        state.value.copy(
                            invitations = state.value.invitations.map { if (it.id == invitation.id) result.value else it },
                            pendingActionId = null,
                        )
                    is ClerkResult.Failure -> state.value.copy(pendingActionId = null, errorMessage = result.getErrorMessage())
                }
        }
    }

    fun acceptSuggestion(suggestion: OrganizationSuggestion) {
        // Only the pending marker is set here; acceptSuggestionAction writes the outcome.
        state.value = state.value.copy(pendingActionId = suggestion.id)
        viewModelScope.launch { acceptSuggestionAction(suggestion) }
    }

    /**
     * Makes [organizationId] the active organization of the current session; the session it returns
     * is kept in `completedSession` (it completes a choose-organization task).
     */
    fun selectOrganization(organizationId: String) {
        // Without a session no request is made and no pending marker is set.
        val sessionId = Clerk.session?.id ?: return
        state.value = state.value.copy(pendingActionId = organizationId)
        viewModelScope.launch {
            // On success the returned session goes into completedSession and the lists are left as
            // they are.
            val result = Clerk.auth.setActiveOrganization(sessionId, organizationId)
            state.value =
                when (result) {
                    is ClerkResult.Success -> state.value.copy(pendingActionId = null, completedSession = result.value)
                    is ClerkResult.Failure -> state.value.copy(pendingActionId = null, errorMessage = result.getErrorMessage())
                }
        }
    }

    /**
     * Memberships ignore the user handed to the lambda; fetchOrganizations reads Clerk.user again.
     */
    fun loadMoreMemberships() =
        loadMore(state.value.memberships, state.value.membershipsTotalCount, { _, offset -> fetchOrganizations(offset) }) {
            // The total is taken from each response, so a smaller total from the server ends
            // paging sooner.
            copy(memberships = memberships + it.data, membershipsTotalCount = it.totalCount)
        }

    /**
     * Only invitations with status "pending" are requested, with the same page size as the other
     * sections.
     */
    fun loadMoreInvitations() =
        loadMore(state.value.invitations, state.value.invitationsTotalCount, { user, offset -> user.getOrganizationInvitations(pageSize, offset, "pending") }) {
            copy(invitations = invitations + it.data, invitationsTotalCount = it.totalCount)
        }

    fun loadMoreSuggestions() =
        loadMore(state.value.suggestions, state.value.suggestionsTotalCount, { user, offset -> fetchOrganizationSuggestions(user, offset) }) {
            copy(suggestions = suggestions + it.data, suggestionsTotalCount = it.totalCount)
        }

    /** The signed-in user's memberships, the page at [offset]. */
    internal suspend fun fetchOrganizations(
        offset: Int = 0
    ): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, *> {
        // A missing user yields a Failure instead of an exception, so callers handle it like any
        // failed request.
        val user = Clerk.user ?: return ClerkResult.Failure(null, IllegalStateException("No signed-in user"))
        return user.getOrganizationMemberships(pageSize, offset)
    }

    /** The organizations suggested to [user], the page at [offset]. */
    internal suspend fun fetchOrganizationSuggestions(user: User, offset: Int = 0) =
        user.getOrganizationSuggestions(pageSize, offset)

    /** Appends the page after the [loaded] entries of a section, unless all [total] are there. */
    private fun <T> loadMore(
        loaded: List<T>,
        total: Int,
        fetch: suspend (User, Int) -> ClerkResult<ClerkPaginatedResponse<T>, *>,
        append: OrganizationAccountListState.(ClerkPaginatedResponse<T>) -> OrganizationAccountListState,
    ) {
        // Paging stops once the loaded count reaches the total. For example, with 40 of 45 loaded
        // the next call fetches at offset 40, and 5 more make 45, after which calls return at
        // once. Before the first load the total is 0, so nothing is fetched.
        val user = Clerk.user ?: return
        if (loaded.size >= total || loadMoreJob?.isActive == true) return
        loadMoreJob =
            viewModelScope.launch {
                // The offset is the size of the list captured when loadMore was called. On failure
                // the loaded entries stay, and the next call asks for the same offset.
                val result = fetch(user, loaded.size)
                state.value =
                    when (result) {
                        is ClerkResult.Success -> state.value.append(result.value)
                        is ClerkResult.Failure -> state.value.copy(errorMessage = result.getErrorMessage())
                    }
            }
    }

    /** Outcome of the first load of all sections. */
    sealed class InitialLoadResult {
        /**
         * First pages of [memberships], [invitations] and [suggestions]; [creationDefaults] if
         * fetched.
         */
        class Success(
            val memberships: ClerkPaginatedResponse<OrganizationMembership>,
            val invitations: ClerkPaginatedResponse<UserOrganizationInvitation>,
            val suggestions: ClerkPaginatedResponse<OrganizationSuggestion>,
            creationDefaults: Any?,
        ) : InitialLoadResult() {
            /**
             * A creationDefaults argument that is null or of any other type becomes null here
             * instead of failing the cast.
             */
            val creationDefaults: OrganizationCreationDefaults? = creationDefaults as? OrganizationCreationDefaults
        }

        /** The load failed with [errorMessage]. */
        class Failure(val errorMessage: String) : InitialLoadResult()
    }
}
