package standin

/** Stand-in state for the issue-7 endpoints. */
class OrganizationListState

/** Routes of the issue-7 endpoints. */
internal fun StandInAuthServer.organizationListRoutes() {
}
