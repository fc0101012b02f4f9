/*
 * Adapts the view model's clearError call into a () -> Unit callback object that holds the view
 * model it targets.
 */
package app.domains

import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class ClearErrorReference(private val viewModel: OrganizationVerifiedDomainsViewModel) : () -> Unit {
  override fun invoke() {
    viewModel.clearError()
  }
}
