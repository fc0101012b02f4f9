/*
 * Passes a completed session from the organization list state to the auth state, then asks the
 * choose-organization view model to clear it, the same steps the create-organization flow uses.
 */
package ui.sessiontask.organization

import androidx.compose.runtime.State
import com.dradalin.ui.auth.AuthState
import com.dradalin.ui.auth.handleSessionTaskCompletion
import com.dradalin.ui.organizationlist.OrganizationAccountListState
import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

internal class OrganizationListSessionCompletion(
    private val state: State<OrganizationAccountListState>,
    private val authState: AuthState,
    private val onFinished: () -> Unit,
    private val viewModel: SessionTaskChooseOrganizationViewModel,
) {
    fun run() {
        // A null completedSession leaves both the auth state and the view model untouched.
        val completedSession = state.value.completedSession ?: return
        authState.handleSessionTaskCompletion(completedSession, onFinished)
        // The view model is asked to clear only after the auth state has received the session.
        viewModel.clearCompletedSession()
    }
}
