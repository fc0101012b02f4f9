package app.organization

import com.dradalin.ui.organizationprofile.create.OrganizationCreateFlowViewModel

/** Re-enters the view model's organization activation step. */
internal suspend fun setActiveOrgContinuation(viewModel: OrganizationCreateFlowViewModel) {
  // Both arguments are passed as null, so the view model handles the missing session and
  // organization.
  viewModel.setActiveOrganization(null, null)
}
