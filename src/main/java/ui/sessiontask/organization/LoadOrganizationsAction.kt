/*
 * Triggers the choose-organization view model's load through a plain invoke method.
 */
package ui.sessiontask.organization

import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

private class LoadOrganizationsAction(
    private val viewModel: SessionTaskChooseOrganizationViewModel,
) {
    fun invoke() {
        viewModel.load()
    }
}
