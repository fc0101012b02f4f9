package zenderel.actions

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersState
import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersViewModel

/** Shows the current error in a snackbar and clears it after display. */
internal suspend fun ShowErrorAction(
  state: State<ZendeRelMembersState>,
  snackbarHostState: SnackbarHostState,
  viewModel: ZendeRelMembersViewModel,
) {
  // The error is read once, so the snackbar shows the message present at call time.
  val error = state.value.errorMessage
  if (error != null) {
    // showSnackbar suspends until the snackbar is dismissed, so the error is cleared only after it
    // has been shown.
    snackbarHostState.showSnackbar(error)
    viewModel.clearError()
  }
}
