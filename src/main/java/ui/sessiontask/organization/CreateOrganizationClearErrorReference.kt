/*
 * Wraps the create-organization view model's error clearing as a no-argument function value.
 */
package ui.sessiontask.organization

import com.dradalin.ui.sessiontask.organization.SessionTaskCreateOrganizationViewModel

private class CreateOrganizationClearErrorReference(
    private val model: SessionTaskCreateOrganizationViewModel,
) : () -> Unit {
    override fun invoke() {
        model.clearError()
    }
}
