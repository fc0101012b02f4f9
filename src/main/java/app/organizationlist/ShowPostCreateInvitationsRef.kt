package app.organizationlist

import com.dradalin.api.organizations.Organization

/** Callback that switches from creation to post-create invitations for the new organization. */
internal class ShowPostCreateInvitationsRef(
    private val controller: CreateOrganizationController
) : (Organization) -> Unit {
    /**
     * Creation is closed and its error cleared before the new organization is set, switching
     * presentations.
     */
    override fun invoke(organization: Organization) {
        controller.showCreateOrganization.value = false
        controller.createOrganizationFailure.value = null
        controller.postCreateOrganization.value = organization
    }
}
