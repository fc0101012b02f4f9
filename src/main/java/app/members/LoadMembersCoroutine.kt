/*
 * Loads members without reset, unlike the initial load, which resets.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal suspend fun LoadMembersCoroutine(viewModel: OrganizationMembersViewModel) {
    viewModel.loadMembers(reset = false)
}
