/*
 * Turns the view model's revokeInvitation into a one-argument function value, so a caller can pass
 * an invitation without holding the view model itself.
 */
package app.members

import com.dradalin.api.organizations.OrganizationInvitation
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class RevokeInvitationFunction(
  private val model: OrganizationMembersViewModel,
) : (OrganizationInvitation) -> Unit {
  override fun invoke(invitation: OrganizationInvitation) {
    model.revokeInvitation(invitation)
  }
}
