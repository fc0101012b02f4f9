/*
 * Revokes an organization invitation. On success it removes the invitation from the view model's
 * state by id and lowers the invitation count, and on failure it passes the error message to
 * mutationFailed.
 */
package app.members

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.OrganizationInvitation
import com.dradalin.api.organizations.revoke
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class RevokeInvitationAction(
  private val invitation: OrganizationInvitation,
  private val model: OrganizationMembersViewModel,
) : suspend () -> Unit {
  override suspend fun invoke() {
    when (val result = invitation.revoke()) {
      is ClerkResult.Success -> {
        // The count is clamped at zero, so a count of 0 stays 0 rather than becoming -1.
        model.state.value =
          model.state.value.copy(
            invitations = model.state.value.invitations.filterNot { it.id == invitation.id },
            invitationCount = (model.state.value.invitationCount - 1).coerceAtLeast(0),
          )
      }
      is ClerkResult.Failure -> {
        model.mutationFailed(result.getErrorMessage())
      }
    }
  }
}
