package app.organization

import com.dradalin.api.organizations.Organization
import com.dradalin.api.session.Session
import com.dradalin.ui.organizationprofile.create.OrganizationCreateFlowViewModel

/** Stores the created [organization] and [session] in the view model state and clears the loading flag. */
internal fun orgSessionStateUpdateTask(organization: Organization?, session: Session?, viewModel: OrganizationCreateFlowViewModel) {
  // One copy updates all three fields, so observers never see loading cleared without the
  // organization.
  viewModel.stateFlow.value = viewModel.stateFlow.value.copy(isLoading = false, createdOrganization = organization, session = session)
}
