/*
 * Loads invitations with reset false, whereas the initial load passes true.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal suspend fun LoadInvitationsCoroutine(viewModel: OrganizationMembersViewModel) {
    viewModel.loadInvitations(reset = false)
}
