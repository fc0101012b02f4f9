package standin

/** Stand-in state for the issue-5 endpoints. */
class DomainsState

/** Routes of the issue-5 endpoints. */
internal fun StandInAuthServer.domainsRoutes() {
}
