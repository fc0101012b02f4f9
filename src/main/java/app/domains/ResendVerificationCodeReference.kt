/*
 * Adapts the view model's resendVerificationCode into a two-argument callback that takes a domain
 * and a string and passes both on unchanged, in the same order.
 */
package app.domains

import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class ResendVerificationCodeReference(private val viewModel: OrganizationVerifiedDomainsViewModel) : (OrganizationDomain, String) -> Unit {
  override fun invoke(domain: OrganizationDomain, code: String) {
    viewModel.resendVerificationCode(domain, code)
  }
}
