/*
 * Adapts setAffiliationEmailLocalPart into a (String) -> Unit callback that hands each string it
 * receives straight to the view model.
 */
package app.domains

import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class SetAffiliationEmailLocalPartReference(private val viewModel: OrganizationVerifiedDomainsViewModel) : (String) -> Unit {
  override fun invoke(localPart: String) {
    viewModel.setAffiliationEmailLocalPart(localPart)
  }
}
