/*
 * Forwards an organization id string to the choose-organization view model's selectOrganization,
 * so that call can be passed around as a one-argument function value.
 */
package ui.sessiontask.organization

import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

/**
 * Select organization reference.
 */
private class SelectOrganizationReference(
    private val model: SessionTaskChooseOrganizationViewModel,
) : (String) -> Unit {
    override fun invoke(organizationId: String) {
        model.selectOrganization(organizationId)
    }
}
