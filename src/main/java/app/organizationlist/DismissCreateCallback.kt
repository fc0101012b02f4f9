package app.organizationlist

/** Callback that dismisses the current creation presentation. */
internal class DismissCreateCallback(
    private val controller: CreateOrganizationController
) : () -> Unit {
    /**
     * Hides creation and clears its failure so reopening starts without a stale error.
     */
    override fun invoke() {
        controller.showCreateOrganization.value = false
        controller.createOrganizationFailure.value = null
    }
}
