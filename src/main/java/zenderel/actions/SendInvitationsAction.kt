package zenderel.actions

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.bulkCreateInvitations
import com.dradalin.ui.organizationprofile.invite.ZendeRelCompletion
import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersViewModel

/** Sends organization invitations and records the outcome in the state. */
internal suspend fun SendInvitationsAction(organization: Organization, emailAddresses: List<String>, role: String, viewModel: ZendeRelMembersViewModel) {
  // Both outcomes set isSending back to false. A later send can then start either way, and a
  // failure keeps the screen open by leaving the completion unset.
  when (val result = organization.bulkCreateInvitations(emailAddresses, role)) {
    is ClerkResult.Success ->
      viewModel.state.value =
        viewModel.state.value.copy(
          isSending = false,
          completion = ZendeRelCompletion.Sent,
        )

    is ClerkResult.Failure ->
      viewModel.state.value =
        viewModel.state.value.copy(
          isSending = false,
          errorMessage = "Failed to send invitations: ${result.getErrorMessage()}",
        )
  }
}
