/*
 * Passes a completed session from the create-organization state to the auth state, then asks the
 * view model to clear it. The state is read afresh on every run, so run can be called each time
 * the state changes.
 */
package ui.sessiontask.organization

import androidx.compose.runtime.State
import com.dradalin.ui.auth.AuthState
import com.dradalin.ui.auth.handleSessionTaskCompletion
import com.dradalin.ui.sessiontask.organization.SessionTaskCreateOrganizationState
import com.dradalin.ui.sessiontask.organization.SessionTaskCreateOrganizationViewModel

internal class CreateOrganizationSessionCompletion(
    private val state: State<SessionTaskCreateOrganizationState>,
    private val authState: AuthState,
    private val onFinished: () -> Unit,
    private val viewModel: SessionTaskCreateOrganizationViewModel,
) {
    /**
     * Does nothing until state holds a completed session; completion is handed to auth state
     * first.
     */
    fun run() {
        val completedSession = state.value.session ?: return
        // onFinished is not called here; it is handed to the auth state's completion handling
        // along with the session.
        authState.handleSessionTaskCompletion(completedSession, onFinished)
        // The view model is asked to clear only after the hand-off, so the session read above has
        // already been passed on.
        viewModel.clearCompletedSession()
    }
}
