package standin

/** Stand-in state for the issue-4 endpoints. */
class OrganizationProfileState

/** Routes of the issue-4 endpoints. */
internal fun StandInAuthServer.organizationProfileRoutes() {
}
