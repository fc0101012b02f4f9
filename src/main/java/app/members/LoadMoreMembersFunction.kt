/*
 * Exposes the view model's member paging call as a no-argument function value.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class LoadMoreMembersFunction(
    private val model: OrganizationMembersViewModel,
) : () -> Unit {
    override fun invoke() {
        model.loadMoreMembers()
    }
}
