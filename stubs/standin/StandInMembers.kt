package standin

/** Stand-in state for the issue-6 endpoints. */
class MembersState

/** Routes of the issue-6 endpoints. */
internal fun StandInAuthServer.membersRoutes() {
}
