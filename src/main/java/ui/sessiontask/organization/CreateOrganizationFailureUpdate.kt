/*
 * Writes a failed create-organization result into the view model's state as a copy that carries
 * the failure's error message.
 */
package ui.sessiontask.organization

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.ui.sessiontask.organization.SessionTaskCreateOrganizationState
import com.dradalin.ui.sessiontask.organization.SessionTaskCreateOrganizationViewModel

internal class CreateOrganizationFailureUpdate(
    private val viewModel: SessionTaskCreateOrganizationViewModel,
    private val failure: ClerkResult.Failure<*>,
) {
    /**
     * The state is read and assigned in one expression, so the copy starts from whatever the state
     * holds at call time; the first two positional arguments become false and the message.
     */
    fun update() {
        // The third state value keeps its current value.
        viewModel.state.value =
            viewModel.state.value.copy(
                false,
                failure.errorMessage,
            )
    }
}
