package app.auth.coroutines

import com.dradalin.api.Clerk
import com.dradalin.ui.auth.AuthState

/**
 * Forwards every organization logo URL from Clerk into the auth state.
 */
internal class ObserveOrganizationLogoAction(private val state: AuthState) {
  suspend fun run() {
    // Collects for as long as the caller's scope is active; never returns normally.
    Clerk.organizationLogoUrlFlow.collect(AuthStateCollector(state))
  }
}
