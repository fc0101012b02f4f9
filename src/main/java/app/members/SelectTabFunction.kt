/*
 * Adapts tab selection into a function value, so a caller passes the chosen tab and the view model
 * handles it.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersTab
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class SelectTabFunction(
    private val model: OrganizationMembersViewModel,
) : (OrganizationMembersTab) -> Unit {
    override fun invoke(tab: OrganizationMembersTab) {
        model.selectTab(tab)
    }
}
