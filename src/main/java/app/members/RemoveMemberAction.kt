/*
 * Removes a user from the organization. On success it drops the matching membership from the view
 * model's state and lowers the member count, and on failure it passes the error message to
 * mutationFailed.
 */
package app.members

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.removeMember
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class RemoveMemberAction(
  private val organization: Organization,
  private val userId: String,
  private val model: OrganizationMembersViewModel,
  private val membership: OrganizationMembership,
) : suspend () -> Unit {
  override suspend fun invoke() {
    // The server call uses userId, but the local update below matches membership.id, so callers
    // must pass a userId and a membership for the same member.
    when (val result = organization.removeMember(userId)) {
      is ClerkResult.Success -> {
        // The count is clamped at zero, so a count of 0 stays 0 rather than becoming -1.
        model.state.value =
          model.state.value.copy(
            memberships = model.state.value.memberships.filterNot { it.id == membership.id },
            membershipCount = (model.state.value.membershipCount - 1).coerceAtLeast(0),
          )
      }
      is ClerkResult.Failure -> {
        model.mutationFailed(result.getErrorMessage())
      }
    }
  }
}
