/*
 * Same effect as DismissPostCreateInvitationsCallback: nulls postCreateOrganization, leaving
 * showCreateOrganization and createOrganizationFailure untouched.
 */
package app.organizationlist

/** Callback that dismisses post-create invitations. */
internal class DismissPostCreateInvitationsRef(
    private val controller: CreateOrganizationController
) : () -> Unit {
    override fun invoke() {
        controller.postCreateOrganization.value = null
    }
}
