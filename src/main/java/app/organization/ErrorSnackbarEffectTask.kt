package app.organization

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.dradalin.ui.organizationprofile.create.OrganizationCreateFlowState
import com.dradalin.ui.organizationprofile.create.OrganizationCreateFlowViewModel

/**
 * Surfaces a single ViewModel-emitted error as a snackbar. No-op when there is no pending error.
 * Clears the error after the snackbar is done.
 */
internal suspend fun errorSnackbarEffectTask(state: State<OrganizationCreateFlowState>, snackbarHostState: SnackbarHostState, viewModel: OrganizationCreateFlowViewModel) {
  // Without a pending message nothing is shown and the error is not cleared.
  val message = state.value.errorMessage ?: return
  // showSnackbar suspends until dismissal, so the error is cleared only afterwards.
  snackbarHostState.showSnackbar(message)
  viewModel.clearError()
}
