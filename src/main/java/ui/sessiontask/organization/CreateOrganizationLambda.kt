/*
 * Creates an organization from a name and slug. On success it hands the new organization to the
 * view model to upload the logo and then make it active. On failure it applies an error update on
 * the main dispatcher.
 */
package ui.sessiontask.organization

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.Organization
import com.dradalin.ui.sessiontask.organization.SessionTaskCreateOrganizationViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CreateOrganizationLambda(
    private val name: String,
    private val slug: String,
    private val viewModel: SessionTaskCreateOrganizationViewModel,
    private val imageFile: File?,
    private val activeSessionId: String?,
) {
    suspend operator fun invoke() {
        val result = Organization.create(name, slug)
        when (result) {
            is ClerkResult.Success ->
                result.value.let { organization ->
                    viewModel.uploadLogo(organization, imageFile)
                    // Called after the logo upload call, with the new organization's id and the
                    // session id given at construction, which may be null.
                    viewModel.setActiveOrganization(activeSessionId, organization.id)
                }
            is ClerkResult.Failure ->
                withContext(Dispatchers.Main) {
                    CreateOrganizationFailureUpdate(viewModel, result).update()
                }
        }
    }
}
