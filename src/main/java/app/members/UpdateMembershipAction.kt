/*
 * Changes a membership's role and permission on the server. On success it swaps the returned
 * membership into the view model's list, and on failure it passes the error message to
 * mutationFailed.
 */
package app.members

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.updateMembership
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class UpdateMembershipAction(
  private val membership: OrganizationMembership,
  private val role: String,
  private val permission: String,
  private val model: OrganizationMembersViewModel,
) : suspend () -> Unit {
  override suspend fun invoke() {
    when (val result = membership.updateMembership(role, permission)) {
      is ClerkResult.Success -> {
        model.state.value =
          model.state.value.copy(
            memberships = model.state.value.memberships.map {
              // Replaces only the entry whose id matches, keeping the list order. Counts stay
              // unchanged because no entry is added or removed.
              if (it.id == membership.id) result.value else it
            },
          )
      }
      is ClerkResult.Failure -> {
        model.mutationFailed(result.getErrorMessage())
      }
    }
  }
}
