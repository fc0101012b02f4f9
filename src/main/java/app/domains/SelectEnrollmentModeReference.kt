/*
 * Adapts the view model's selectEnrollmentMode into a callback that takes one
 * OrganizationDomain.EnrollmentMode, so the chosen mode reaches the view model unchanged.
 */
package app.domains

import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class SelectEnrollmentModeReference(private val viewModel: OrganizationVerifiedDomainsViewModel) : (OrganizationDomain.EnrollmentMode) -> Unit {
  override fun invoke(mode: OrganizationDomain.EnrollmentMode) {
    viewModel.selectEnrollmentMode(mode)
  }
}
