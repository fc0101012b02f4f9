/*
 * Wraps the view model as a one-argument function value, so invoking it with a membership request
 * rejects that request.
 */
package app.members

import com.dradalin.api.organizations.OrganizationMembershipRequest
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class RejectRequestFunction(
    private val model: OrganizationMembersViewModel,
) : (OrganizationMembershipRequest) -> Unit {
    override fun invoke(request: OrganizationMembershipRequest) {
        model.rejectRequest(request)
    }
}
