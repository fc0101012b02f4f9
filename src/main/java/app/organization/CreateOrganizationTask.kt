package app.organization

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.ui.organizationprofile.create.OrganizationCreateFlowViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Calls [Organization.create], then on success uploads any pending logo and activates the
 * organization; on failure stores the error message in the view model state on the main dispatcher.
 */
internal suspend fun performCreate(name: String, slug: String?, viewModel: OrganizationCreateFlowViewModel, uploadedLogoFile: File?, activeSessionId: String?) {
  when (val result = Organization.create(name, slug)) {
    is ClerkResult.Success -> {
      val org = result.value
      // The organization returned here replaces the created one, so the activation step sees any
      // updated logo.
      val displayedOrg = viewModel.uploadLogoIfNeeded(org, uploadedLogoFile)
      viewModel.setActiveOrganization(activeSessionId = activeSessionId, organization = displayedOrg)
    }
    is ClerkResult.Failure -> withContext(Dispatchers.Main) {
      // Loading is cleared together with setting the message, so the UI leaves its spinner in one
      // update.
      viewModel.stateFlow.value = viewModel.stateFlow.value.copy(isLoading = false, errorMessage = result.getErrorMessage())
    }
  }
}
