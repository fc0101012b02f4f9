/*
 * Loads requests with reset false, whereas the initial load passes true.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal suspend fun LoadRequestsCoroutine(viewModel: OrganizationMembersViewModel) {
    viewModel.loadRequests(reset = false)
}
