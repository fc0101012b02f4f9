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
    internal val a: Int = 20

    /** The list state. */
    internal val c = MutableStateFlow(OrganizationAccountListState())

    private var loadMoreJob: Job? = null

    /** Loads the first page of every section for the signed-in user. */
    fun load() {
        val user = Clerk.user ?: return
        c.value = c.value.copy(a = true, errorMessage = null)
        viewModelScope.launch { loadInitialState(user) }
    }

    fun retryLoad() = load()

    fun clearError() {
        c.value = c.value.copy(errorMessage = null)
    }

    fun acceptInvitation(invitation: UserOrganizationInvitation) {
        c.value = c.value.copy(o = invitation.id)
        viewModelScope.launch {
            val result = invitation.accept()
            c.value =
                when (result) {
                    is ClerkResult.Success ->
                        c.value.copy(
                            g = c.value.g.map { if (it.id == invitation.id) result.value else it },
                            o = null,
                        )
                    is ClerkResult.Failure -> c.value.copy(o = null, errorMessage = result.getErrorMessage())
                }
        }
    }

    fun acceptSuggestion(suggestion: OrganizationSuggestion) {
        c.value = c.value.copy(o = suggestion.id)
        viewModelScope.launch { acceptSuggestionAction(suggestion) }
    }

    /**
     * Makes [organizationId] the active organization of the current session; the session it returns
     * is kept in `r` (it completes a choose-organization task).
     */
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

    fun loadMoreMemberships() =
        loadMore(c.value.e, c.value.f, { _, offset -> fetchOrganizations(offset) }) {
            copy(e = e + it.data, f = it.totalCount)
        }

    fun loadMoreInvitations() =
        loadMore(c.value.g, c.value.h, { user, offset -> user.getOrganizationInvitations(a, offset, "pending") }) {
            copy(g = g + it.data, h = it.totalCount)
        }

    fun loadMoreSuggestions() =
        loadMore(c.value.i, c.value.j, { user, offset -> fetchOrganizationSuggestions(user, offset) }) {
            copy(i = i + it.data, j = it.totalCount)
        }

    /** The signed-in user's memberships, the page at [offset]. */
    internal suspend fun fetchOrganizations(
        offset: Int = 0
    ): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, *> {
        val user = Clerk.user ?: return ClerkResult.Failure(null, IllegalStateException("No signed-in user"))
        return user.getOrganizationMemberships(a, offset)
    }

    /** The organizations suggested to [user], the page at [offset]. */
    internal suspend fun fetchOrganizationSuggestions(user: User, offset: Int = 0) =
        user.getOrganizationSuggestions(a, offset)

    /** Appends the page after the [loaded] entries of a section, unless all [total] are there. */
    private fun <T> loadMore(
        loaded: List<T>,
        total: Int,
        fetch: suspend (User, Int) -> ClerkResult<ClerkPaginatedResponse<T>, *>,
        append: OrganizationAccountListState.(ClerkPaginatedResponse<T>) -> OrganizationAccountListState,
    ) {
        val user = Clerk.user ?: return
        if (loaded.size >= total || loadMoreJob?.isActive == true) return
        loadMoreJob =
            viewModelScope.launch {
                val result = fetch(user, loaded.size)
                c.value =
                    when (result) {
                        is ClerkResult.Success -> c.value.append(result.value)
                        is ClerkResult.Failure -> c.value.copy(errorMessage = result.getErrorMessage())
                    }
            }
    }

    /** Outcome of the first load of all sections. */
    sealed class InitialLoadResult {
        /** First pages of memberships [a], invitations [b] and suggestions [c]; creation defaults [d] if fetched. */
        class Success(
            val a: ClerkPaginatedResponse<OrganizationMembership>,
            val b: ClerkPaginatedResponse<UserOrganizationInvitation>,
            val c: ClerkPaginatedResponse<OrganizationSuggestion>,
            d: Any?,
        ) : InitialLoadResult() {
            val d: OrganizationCreationDefaults? = d as? OrganizationCreationDefaults
        }

        /** The load failed with message [a]. */
        class Failure(val a: String) : InitialLoadResult()
    }
}
