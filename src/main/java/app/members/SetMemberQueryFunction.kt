/*
 * Forwards each query string passed to this function value to the view model's member query
 * setter.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class SetMemberQueryFunction(
    private val model: OrganizationMembersViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        model.setMemberQuery(query)
    }
}
