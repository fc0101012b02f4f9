package app.domains

import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsViewModel

internal class LoadDomainsResetStateLambda(private val viewModel: OrganizationVerifiedDomainsViewModel) {
  suspend operator fun invoke() {
    // Reload runs first; isRefreshing clears only after it returns, so it stays set while loading.
    viewModel.loadDomains(true)
    // Only the fourth state field is reset once the reload has finished.
    viewModel.uiState.value = viewModel.uiState.value
      .copy(
        isRefreshing = false,
      )
  }
}
