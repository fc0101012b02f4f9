package zenderel.actions

import androidx.compose.runtime.State
import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersState
import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersViewModel

/** Clears the completion and invokes the callback once a completion is set. */
internal suspend fun ClearCompletionAction(
  viewModel: ZendeRelMembersViewModel,
  onDismiss: () -> Unit,
  state: State<ZendeRelMembersState>,
) {
  // Runs only after a completion is recorded; a null completion leaves the state alone and keeps
  // the screen open.
  if (state.value.completion != null) {
    viewModel.clearCompletion()
    onDismiss()
  }
}
