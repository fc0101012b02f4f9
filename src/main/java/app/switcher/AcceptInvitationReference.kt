/*
 * A function object that forwards a chosen organization invitation to the list view model's
 * acceptInvitation, usable wherever a callback is expected.
 */
package app.switcher

import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

internal class AcceptInvitationReference(
    private val model: OrganizationAccountListViewModel,
) : (UserOrganizationInvitation) -> Unit {
    override fun invoke(invitation: UserOrganizationInvitation) {
        model.acceptInvitation(invitation)
    }
}
