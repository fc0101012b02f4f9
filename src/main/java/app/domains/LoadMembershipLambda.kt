/*
 * Binds an organization and an optional membership so that a later call hands both to the view
 * model's load, along with two settings from Clerk.
 */
package app.domains

import com.dradalin.api.Clerk
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class LoadMembershipLambda(
  private val viewModel: OrganizationVerifiedDomainsViewModel,
  private val organization: Organization,
  private val membership: OrganizationMembership?
) {
  operator fun invoke() {
    // The two Clerk settings are read on every call, not when the object is built.
    viewModel.load(
      organization,
      membership,
      Clerk.organizationDomainsIsEnabled,
      Clerk.organizationDomainEnrollmentModes
    )
  }
}
