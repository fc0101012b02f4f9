/*
 * Adapts the view model's member removal into a function value that takes the membership to remove
 * as its argument.
 */
package app.members

import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class RemoveMemberFunction(
    private val model: OrganizationMembersViewModel,
) : (OrganizationMembership) -> Unit {
    override fun invoke(membership: OrganizationMembership) {
        model.removeMember(membership)
    }
}
