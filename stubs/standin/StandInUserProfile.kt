package standin

/** Stand-in state for the issue-9 endpoints. */
class UserProfileState

/** Routes of the issue-9 endpoints. */
internal fun StandInAuthServer.userProfileRoutes() {
}
