/*
 * Shows a snackbar with a message, then calls a dismiss callback.
 */
package ui.sessiontask.organization

import androidx.compose.material3.SnackbarHostState

internal class ShowSnackbarAction(
    private val message: String?,
    private val snackbarHostState: SnackbarHostState,
    private val onDismiss: () -> Unit,
) {
    suspend operator fun invoke() {
        // A null message shows nothing and skips onDismiss. onDismiss runs only after showSnackbar
        // resumes.
        if (message != null) {
            snackbarHostState.showSnackbar(message)
            onDismiss()
        }
    }
}
