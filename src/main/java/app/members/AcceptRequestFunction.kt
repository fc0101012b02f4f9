/*
 * Wraps the view model as a function value, so invoking it with a membership request accepts that
 * request.
 */
package app.members

import com.dradalin.api.organizations.OrganizationMembershipRequest
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class AcceptRequestFunction(
    private val model: OrganizationMembersViewModel,
) : (OrganizationMembershipRequest) -> Unit {
    override fun invoke(request: OrganizationMembershipRequest) {
        model.acceptRequest(request)
    }
}
