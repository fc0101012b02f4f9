/*
 * Exposes the view model's invitation paging call as a no-argument function value for callers.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class LoadMoreInvitationsFunction(
    private val model: OrganizationMembersViewModel,
) : () -> Unit {
    override fun invoke() {
        model.loadMoreInvitations()
    }
}
