/*
 * Forwards each invitation it receives to the choose-organization view model's acceptInvitation,
 * so that call can be passed around as a one-argument function value.
 */
package ui.sessiontask.organization

import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

/**
 * Accept invitation reference.
 */
private class AcceptInvitationReference(
    private val model: SessionTaskChooseOrganizationViewModel,
) : (UserOrganizationInvitation) -> Unit {
    override fun invoke(invitation: UserOrganizationInvitation) {
        model.acceptInvitation(invitation)
    }
}
