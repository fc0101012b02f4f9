/*
 * A callback that asks the organization list view model to load more memberships when invoked.
 */
package app.switcher

import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

internal class LoadMoreMembershipsReference(
    private val model: OrganizationAccountListViewModel,
) : () -> Unit {
    override fun invoke() {
        model.loadMoreMemberships()
    }
}
