package app.switcher

import androidx.compose.material3.SnackbarHostState
import com.dradalin.ui.organizationlist.OrganizationAccountListState

/**
 * Shows the state's error message (if any) in a Snackbar, then runs [action].
 */
internal class ShowErrorSnackbarLambda(
    private val state: OrganizationAccountListState,
    private val snackbarHostState: SnackbarHostState,
    private val action: () -> Unit,
) {
    suspend operator fun invoke() {
        // With no error message, neither the snackbar nor the action runs.
        val message = state.errorMessage ?: return
        snackbarHostState.showSnackbar(message)
        // Runs only after showSnackbar returns, once the snackbar is dismissed.
        action()
    }
}
