/*
 * Adapts the view model's retry call into a () -> Unit callback object that holds its view model.
 */
package app.domains

import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class RetryReference(private val viewModel: OrganizationVerifiedDomainsViewModel) : () -> Unit {
  override fun invoke() {
    viewModel.retry()
  }
}
