/*
 * Suspending action that asks the view model to reload members from the first page, with no delay.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class ReloadMembersAction(
  private val model: OrganizationMembersViewModel,
) : suspend () -> Unit {
  override suspend fun invoke() {
    model.loadMembers(reset = true)
  }
}
