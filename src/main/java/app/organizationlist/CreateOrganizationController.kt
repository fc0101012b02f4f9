package app.organizationlist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.dradalin.api.organizations.Organization

/**
 * What the organization list presents around creating an organization: the create step, the
 * message of its last failure, and the post-create invitations of the new organization.
 */
internal class CreateOrganizationController {
    /**
     * Exposed as MutableState so composables read and write them directly. The callbacks below are
     * built once per controller and keep a stable identity across recompositions.
     */
    val showCreateOrganization: MutableState<Boolean> = mutableStateOf(false)
    val createOrganizationFailure: MutableState<String?> = mutableStateOf(null)
    /**
     * Non-null only while the new organization's invitations are shown.
     */
    val postCreateOrganization: MutableState<Organization?> = mutableStateOf(null)

    /** Closes the create step and clears its failure. */
    val dismissCreate: () -> Unit = DismissCreateCallback(this)

    /** Closes creation and opens the invitations of the new organization. */
    val showPostCreateInvitations: (Organization) -> Unit = ShowPostCreateInvitationsRef(this)

    /** Closes the post-create invitations. */
    val dismissPostCreateInvitations: () -> Unit = DismissPostCreateInvitationsCallback(this)
}
