/*
 * Wraps the choose-organization view model's loadMoreInvitations as a no-argument function value
 * for paging further invitations.
 */
package ui.sessiontask.organization

import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

/**
 * Load more invitations reference.
 */
private class LoadMoreInvitationsReference(
    private val model: SessionTaskChooseOrganizationViewModel,
) : () -> Unit {
    override fun invoke() {
        model.loadMoreInvitations()
    }
}
