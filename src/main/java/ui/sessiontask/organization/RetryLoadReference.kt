/*
 * Wraps the choose-organization view model's retryLoad as a no-argument function value that can be
 * passed around.
 */
package ui.sessiontask.organization

import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

/**
 * Retry load reference.
 */
private class RetryLoadReference(
    private val model: SessionTaskChooseOrganizationViewModel,
) : () -> Unit {
    override fun invoke() {
        model.retryLoad()
    }
}
