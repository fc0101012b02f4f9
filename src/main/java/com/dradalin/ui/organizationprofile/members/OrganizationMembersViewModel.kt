package com.dradalin.ui.organizationprofile.members

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.members.InitialLoadCoroutine
import app.members.LoadInvitationsCoroutine
import app.members.LoadMembersCoroutine
import app.members.LoadRequestsCoroutine
import app.members.MembershipRequestDecisionAction
import app.members.ReloadMembersAction
import app.members.RemoveMemberAction
import app.members.RevokeInvitationAction
import app.members.UpdateMembershipAction
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationInvitation
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.OrganizationMembershipRequest
import com.dradalin.api.organizations.Role
import com.dradalin.api.organizations.getInvitations
import com.dradalin.api.organizations.getMembershipRequests
import com.dradalin.api.organizations.getMemberships
import com.dradalin.api.organizations.getRoles
import com.dradalin.api.user.ClerkPaginatedResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** State of the members screen: the three paged lists, the tab, the search query and errors. */
data class OrganizationMembersState(
    val isLoading: Boolean = true,
    val visibleTabs: List<OrganizationMembersTab> = emptyList(),
    val selectedTab: OrganizationMembersTab = OrganizationMembersTab.Members,
    val canManageMembers: Boolean = false,
    val currentUserId: String? = null,
    val roles: List<Role> = emptyList(),
    val memberQuery: String = "",
    val memberships: List<OrganizationMembership> = emptyList(),
    val membershipCount: Int = 0,
    val invitations: List<OrganizationInvitation> = emptyList(),
    val invitationCount: Int = 0,
    val requests: List<OrganizationMembershipRequest> = emptyList(),
    val requestCount: Int = 0,
    val isLoadingMore: Boolean = false,
    val isMutating: Boolean = false,
    val loadFailed: Boolean = false,
    val errorMessage: String? = null,
) {
    val hasMoreMembers: Boolean get() = memberships.size < membershipCount
    val hasMoreInvitations: Boolean get() = invitations.size < invitationCount
    val hasMoreRequests: Boolean get() = requests.size < requestCount
}

/** Loads and changes an organization's memberships, pending invitations and membership requests. */
class OrganizationMembersViewModel : ViewModel() {
    /** The screen state; the app.members steps write it directly. */
    val state = MutableStateFlow(OrganizationMembersState())

    private var organization: Organization? = null
    private var membership: OrganizationMembership? = null
    private var domainsAvailable = false
    private var loadMoreJob: Job? = null
    private var searchJob: Job? = null

    /** Resets the screen for [organization] and loads the first page of every visible tab. */
    suspend fun load(
        organization: Organization,
        membership: OrganizationMembership?,
        domainsAvailable: Boolean,
        initialTab: OrganizationMembersTab,
    ) {
        this.organization = organization
        this.membership = membership
        this.domainsAvailable = domainsAvailable
        val canManage = membership?.canManageMemberships == true
        val tabs = buildList {
            if (membership != null) add(OrganizationMembersTab.Members)
            if (canManage) add(OrganizationMembersTab.Invitations)
            // Requests come from verified-domain suggestions, so they need domains enabled.
            if (canManage && domainsAvailable) add(OrganizationMembersTab.Requests)
        }
        state.value =
            OrganizationMembersState(
                visibleTabs = tabs,
                selectedTab = initialTab.takeIf { it in tabs } ?: tabs.firstOrNull() ?: initialTab,
                canManageMembers = canManage,
                currentUserId = membership?.publicUserData?.userId,
                memberQuery = state.value.memberQuery,
            )
        InitialLoadCoroutine(membership, this, tabs)
    }

    /** Loads the roles a manager can assign. */
    suspend fun loadRoles() {
        val organization = organization ?: return
        when (val result = organization.getRoles()) {
            is ClerkResult.Success -> state.update { it.copy(roles = result.value) }
            is ClerkResult.Failure ->
                state.update { it.copy(roles = emptyList(), errorMessage = result.getErrorMessage()) }
        }
    }

    /** Loads a members page for the current query; [reset] restarts from the first page. */
    suspend fun loadMembers(reset: Boolean) {
        val query = state.value.memberQuery.trim().ifEmpty { null }
        loadPage(
            reset = reset,
            loaded = { memberships },
            fetch = { org, offset -> org.getMemberships(query, PAGE_SIZE, offset) },
        ) { items, count -> copy(memberships = items, membershipCount = count) }
    }

    /** Loads a page of pending invitations; [reset] restarts from the first page. */
    suspend fun loadInvitations(reset: Boolean) {
        loadPage(
            reset = reset,
            loaded = { invitations },
            fetch = { org, offset -> org.getInvitations(PAGE_SIZE, offset, PENDING) },
        ) { items, count -> copy(invitations = items, invitationCount = count) }
    }

    /** Loads a page of pending membership requests; [reset] restarts from the first page. */
    suspend fun loadRequests(reset: Boolean) {
        loadPage(
            reset = reset,
            loaded = { requests },
            fetch = { org, offset -> org.getMembershipRequests(PAGE_SIZE, offset, PENDING) },
        ) { items, count -> copy(requests = items, requestCount = count) }
    }

    fun loadMoreMembers() = loadMore { LoadMembersCoroutine(this) }

    fun loadMoreInvitations() = loadMore { LoadInvitationsCoroutine(this) }

    fun loadMoreRequests() = loadMore { LoadRequestsCoroutine(this) }

    fun selectTab(tab: OrganizationMembersTab) {
        state.update { it.copy(selectedTab = tab) }
    }

    /** Stores the query; the list is searched on [submitMemberSearch]. */
    fun setMemberQuery(query: String) {
        state.update { it.copy(memberQuery = query) }
    }

    fun submitMemberSearch() {
        searchJob?.cancel()
        searchJob = viewModelScope.launch { ReloadMembersAction(this@OrganizationMembersViewModel).invoke() }
    }

    fun updateMemberRole(membership: OrganizationMembership, roleKey: String) {
        if (roleKey == membership.role) return
        mutate(UpdateMembershipAction(membership, roleKey, "", this))
    }

    fun removeMember(membership: OrganizationMembership) {
        val organization = organization ?: return
        val userId = membership.publicUserData?.userId ?: return
        mutate(RemoveMemberAction(organization, userId, this, membership))
    }

    fun revokeInvitation(invitation: OrganizationInvitation) {
        mutate(RevokeInvitationAction(invitation, this))
    }

    fun acceptRequest(request: OrganizationMembershipRequest) {
        mutate(MembershipRequestDecisionAction(true, request, this))
    }

    fun rejectRequest(request: OrganizationMembershipRequest) {
        mutate(MembershipRequestDecisionAction(false, request, this))
    }

    /** Reports a failed change; the lists stay as they were. */
    fun mutationFailed(message: String) {
        state.update { it.copy(isMutating = false, errorMessage = message) }
    }

    /** Loads the screen again after a failed load. */
    fun retry() {
        val organization = organization ?: return
        viewModelScope.launch {
            load(organization, membership, domainsAvailable, state.value.selectedTab)
        }
    }

    fun clearError() {
        state.update { it.copy(errorMessage = null) }
    }

    private suspend fun <T> loadPage(
        reset: Boolean,
        loaded: OrganizationMembersState.() -> List<T>,
        fetch: suspend (Organization, Int) -> ClerkResult<ClerkPaginatedResponse<T>, *>,
        apply: OrganizationMembersState.(List<T>, Int) -> OrganizationMembersState,
    ) {
        val organization = organization ?: return
        val offset = if (reset) 0 else state.value.loaded().size
        when (val result = fetch(organization, offset)) {
            is ClerkResult.Success -> {
                val page = result.value
                state.update { it.apply(if (reset) page.data else it.loaded() + page.data, page.totalCount) }
            }
            is ClerkResult.Failure ->
                state.update { it.copy(loadFailed = true, errorMessage = result.getErrorMessage()) }
        }
    }

    private fun loadMore(step: suspend () -> Unit) {
        if (loadMoreJob?.isActive == true) return
        state.update { it.copy(isLoadingMore = true) }
        loadMoreJob =
            viewModelScope.launch {
                try {
                    step()
                } finally {
                    state.update { it.copy(isLoadingMore = false) }
                }
            }
    }

    /** Runs one change at a time; the step updates the lists or calls [mutationFailed]. */
    private fun mutate(step: suspend () -> Unit) {
        if (state.value.isMutating) return
        state.update { it.copy(isMutating = true) }
        viewModelScope.launch {
            try {
                step()
            } finally {
                state.update { it.copy(isMutating = false) }
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val PENDING = "pending"
    }
}
