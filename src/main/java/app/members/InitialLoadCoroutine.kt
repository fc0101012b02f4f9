/*
 * Performs the screen's first load by calling the view model's loaders one after another, then
 * clearing the loading flag at the end.
 */
package app.members

import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.ui.organizationprofile.members.OrganizationMembersTab
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

// Loads roles when the membership may manage members, then the first page of each visible tab.
internal suspend fun InitialLoadCoroutine(
    currentMembership: OrganizationMembership?,
    viewModel: OrganizationMembersViewModel,
    visibleTabs: List<OrganizationMembersTab>,
) {
    // A null membership makes this expression null, which is not equal to true, so roles are
    // skipped.
    if (currentMembership?.canManageMemberships == true) {
        viewModel.loadRoles()
    }
    if (OrganizationMembersTab.Members in visibleTabs) {
        viewModel.loadMembers(reset = true)
    }
    if (OrganizationMembersTab.Invitations in visibleTabs) {
        viewModel.loadInvitations(reset = true)
    }
    if (OrganizationMembersTab.Requests in visibleTabs) {
        viewModel.loadRequests(reset = true)
    }
    // Placed last so isLoading is cleared only after the loads above have returned.
    viewModel.state.value = viewModel.state.value.copy(isLoading = false)
}
