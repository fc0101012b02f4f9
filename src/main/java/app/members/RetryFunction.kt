/*
 * Exposes the view model's retry as a plain no-argument function value.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class RetryFunction(
  private val model: OrganizationMembersViewModel,
) : () -> Unit {
  override fun invoke() {
    model.retry()
  }
}
