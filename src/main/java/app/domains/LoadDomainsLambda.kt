/*
 * Suspending callable that reloads domains with the flag set to false and discards the result; it
 * implements no function type.
 */
package app.domains

import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class LoadDomainsLambda(private val viewModel: OrganizationVerifiedDomainsViewModel) {
  suspend operator fun invoke() {
    viewModel.loadDomains(false)
  }
}
