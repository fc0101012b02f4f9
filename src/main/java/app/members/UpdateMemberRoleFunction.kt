/*
 * Adapts role changes into a two-argument function value that passes the membership and the role
 * string to the view model unchanged.
 */
package app.members

import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class UpdateMemberRoleFunction(
    private val model: OrganizationMembersViewModel,
) : (OrganizationMembership, String) -> Unit {
    override fun invoke(membership: OrganizationMembership, role: String) {
        model.updateMemberRole(membership, role)
    }
}
