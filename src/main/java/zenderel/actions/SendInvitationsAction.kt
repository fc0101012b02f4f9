package zenderel.actions

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.bulkCreateInvitations
import com.dradalin.ui.organizationprofile.invite.ZendeRelCompletion
import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersViewModel

/** Sends organization invitations and records the outcome in the state. */
internal suspend fun SendInvitationsAction(organization: Organization, roles: List<String>, message: String, viewModel: ZendeRelMembersViewModel) {
  // Both outcomes set d back to false. A later send can then start either way, and a failure keeps
  // the screen open by leaving the completion unset.
  when (val result = organization.bulkCreateInvitations(roles, message)) {
    is ClerkResult.Success ->
      viewModel.a.value =
        viewModel.a.value.copy(
          d = false,
          f = ZendeRelCompletion.Sent,
        )

    is ClerkResult.Failure ->
      viewModel.a.value =
        viewModel.a.value.copy(
          d = false,
          e = "Failed to send invitations: ${result.getErrorMessage()}",
        )
  }
}
