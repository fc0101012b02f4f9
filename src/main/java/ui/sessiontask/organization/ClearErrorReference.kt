/*
 * Wraps the choose-organization view model's error clearing as a no-argument function value that
 * can be passed around.
 */
package ui.sessiontask.organization

import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

/**
 * Clear error reference.
 */
private class ClearErrorReference(
    private val model: SessionTaskChooseOrganizationViewModel,
) : () -> Unit {
    override fun invoke() {
        model.clearError()
    }
}
