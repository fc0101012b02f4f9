package app.organization

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.ui.organizationprofile.create.OrganizationCreateFlowViewModel

/** Stores the error message of [failure] in the view model state and clears the loading flag. */
internal fun errorMessageUpdateTask(failure: ClerkResult.Failure<*>, viewModel: OrganizationCreateFlowViewModel) {
  // Only isLoading and errorMessage change, and other fields such as createdOrganization keep
  // their values.
  viewModel.stateFlow.value = viewModel.stateFlow.value.copy(isLoading = false, errorMessage = failure.getErrorMessage())
}
