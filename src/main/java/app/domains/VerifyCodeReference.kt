/*
 * Adapts the view model's verifyCode into a callback that takes one OrganizationDomain; only the
 * domain is passed on, with no string argument.
 */
package app.domains

import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class VerifyCodeReference(private val viewModel: OrganizationVerifiedDomainsViewModel) : (OrganizationDomain) -> Unit {
  override fun invoke(domain: OrganizationDomain) {
    viewModel.verifyCode(domain)
  }
}
