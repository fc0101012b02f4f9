/*
 * A callback that tells the organization profile update view model to clear its current error when
 * invoked.
 */
package ui.organizationprofile.update

import com.dradalin.ui.organizationprofile.update.OrganizationProfileUpdateViewModel

internal class ClearErrorReference(
    private val model: OrganizationProfileUpdateViewModel,
) : () -> Unit {
    override fun invoke() {
        model.clearError()
    }
}
