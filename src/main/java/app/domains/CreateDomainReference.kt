/*
 * Adapts the view model's createDomain call into a () -> Unit callback that holds the view model
 * it targets.
 */
package app.domains

import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class CreateDomainReference(private val viewModel: OrganizationVerifiedDomainsViewModel) : () -> Unit {
  override fun invoke() {
    viewModel.createDomain()
  }
}
