/*
 * A callback that tells the organization list view model to retry its load; it takes no arguments
 * and returns nothing.
 */
package app.switcher

import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

internal class RetryLoadReference(
    private val model: OrganizationAccountListViewModel,
) : () -> Unit {
    override fun invoke() {
        model.retryLoad()
    }
}
