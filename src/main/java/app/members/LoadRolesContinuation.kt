/*
 * Suspending action that only asks the view model to load the available roles.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

private class LoadRolesContinuation(
  private val model: OrganizationMembersViewModel,
) : suspend () -> Unit {
  override suspend fun invoke() {
    model.loadRoles()
  }
}
