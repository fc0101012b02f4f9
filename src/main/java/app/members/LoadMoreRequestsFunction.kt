/*
 * Exposes the view model's request paging call as a no-argument function value for callbacks.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class LoadMoreRequestsFunction(
    private val model: OrganizationMembersViewModel,
) : () -> Unit {
    override fun invoke() {
        model.loadMoreRequests()
    }
}
