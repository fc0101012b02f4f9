/*
 * Wraps the choose-organization view model's loadMoreMemberships as a no-argument function value
 * for paging further memberships.
 */
package ui.sessiontask.organization

import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

/**
 * Load more memberships reference.
 */
private class LoadMoreMembershipsReference(
    private val model: SessionTaskChooseOrganizationViewModel,
) : () -> Unit {
    override fun invoke() {
        model.loadMoreMemberships()
    }
}
