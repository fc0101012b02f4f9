/*
 * Writes a failure's error message into the organization-creation view model state.
 */
package ui.sessiontask.organization

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.ui.sessiontask.organization.SessionTaskCreateOrganizationViewModel

internal class SetErrorMessageAction(
    private val viewModel: SessionTaskCreateOrganizationViewModel,
    private val failure: ClerkResult.Failure<*>,
) {
    operator fun invoke() {
        // The copy keeps every other field, and the same assignment sets isSessionRequired to
        // false.
        viewModel.state.value =
            viewModel.state.value.copy(errorMessage = failure.getErrorMessage(), isSessionRequired = false)
    }
}
