/*
 * Wraps the view model's clearError call as a plain no-argument function value.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class ClearErrorFunction(
  private val model: OrganizationMembersViewModel,
) : () -> Unit {
  override fun invoke() {
    model.clearError()
  }
}
