package app.organization

import com.dradalin.ui.organizationprofile.create.OrganizationCreateFlowViewModel

/** Re-enters the view model's logo upload step. */
internal suspend fun uploadLogoContinuation(viewModel: OrganizationCreateFlowViewModel) {
  // Null organization and file are passed, so the view model decides what an absent upload means.
  viewModel.uploadLogoIfNeeded(null, null)
}
