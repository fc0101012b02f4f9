/*
 * Awaits a domain load with its flag set to false and returns the result untyped.
 */
package app.domains

import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal suspend fun loadDomainsContinuation(viewModel: OrganizationVerifiedDomainsViewModel): Any? =
  viewModel.loadDomains(false)
