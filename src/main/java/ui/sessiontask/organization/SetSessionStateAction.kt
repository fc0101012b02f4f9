/*
 * Stores a session, which may be null, in the organization-creation view model state.
 */
package ui.sessiontask.organization

import com.dradalin.api.session.Session
import com.dradalin.ui.sessiontask.organization.SessionTaskCreateOrganizationViewModel

internal class SetSessionStateAction(
    private val viewModel: SessionTaskCreateOrganizationViewModel,
    private val session: Session?,
) {
    operator fun invoke() {
        // The copy keeps every other field and sets isSessionRequired to false.
        viewModel.state.value = viewModel.state.value.copy(session = session, isSessionRequired = false)
    }
}
