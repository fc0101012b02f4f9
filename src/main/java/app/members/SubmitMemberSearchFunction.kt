/*
 * Exposes the view model's member search submission as a no-argument function value.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class SubmitMemberSearchFunction(
    private val model: OrganizationMembersViewModel,
) : () -> Unit {
    override fun invoke() {
        model.submitMemberSearch()
    }
}
