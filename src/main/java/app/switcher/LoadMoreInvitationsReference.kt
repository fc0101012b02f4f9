/*
 * A callback that asks the organization list view model to load more invitations when invoked.
 */
package app.switcher

import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

internal class LoadMoreInvitationsReference(
    private val model: OrganizationAccountListViewModel,
) : () -> Unit {
    override fun invoke() {
        model.loadMoreInvitations()
    }
}
