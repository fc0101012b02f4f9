/*
 * Accepts or rejects a pending membership request. On success it drops the request from the view
 * model's state, and on failure it passes the error message to mutationFailed.
 */
package app.members

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.OrganizationMembershipRequest
import com.dradalin.api.organizations.accept
import com.dradalin.api.organizations.reject
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class MembershipRequestDecisionAction(
  private val accept: Boolean,
  private val request: OrganizationMembershipRequest,
  private val model: OrganizationMembersViewModel,
) : suspend () -> Unit {
  override suspend fun invoke() {
    // The accept flag picks which call runs, and both return a ClerkResult that is handled the
    // same way.
    val result = if (accept) request.accept() else request.reject()
    when (result) {
      is ClerkResult.Success -> {
        // Removes the request by id and lowers the count, clamped at zero, so a count already at 0
        // stays 0 rather than becoming -1.
        model.state.value =
          model.state.value.copy(
            requests = model.state.value.requests.filterNot { it.id == request.id },
            requestCount = (model.state.value.requestCount - 1).coerceAtLeast(0),
          )
      }
      is ClerkResult.Failure -> {
        model.mutationFailed(result.getErrorMessage())
      }
    }
  }
}
