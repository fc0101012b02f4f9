/*
 * Adapts the view model's sendAffiliationEmail into a callback that takes one OrganizationDomain
 * and passes it to the view model unchanged.
 */
package app.domains

import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class SendAffiliationEmailReference(private val viewModel: OrganizationVerifiedDomainsViewModel) : (OrganizationDomain) -> Unit {
  override fun invoke(domain: OrganizationDomain) {
    viewModel.sendAffiliationEmail(domain)
  }
}
