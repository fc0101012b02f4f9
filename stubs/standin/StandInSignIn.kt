package standin

/** Stand-in state for the issue-8 endpoints. */
class SignInState

/** Routes of the issue-8 endpoints. */
internal fun StandInAuthServer.signInRoutes() {
}
