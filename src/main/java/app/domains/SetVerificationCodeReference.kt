/*
 * Adapts setVerificationCode into a (String) -> Unit callback that passes each string it receives
 * to the view model.
 */
package app.domains

import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class SetVerificationCodeReference(private val viewModel: OrganizationVerifiedDomainsViewModel) : (String) -> Unit {
  override fun invoke(code: String) {
    viewModel.setVerificationCode(code)
  }
}
