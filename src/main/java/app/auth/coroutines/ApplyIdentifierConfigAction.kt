/*
 * On run, applies the identifier config supplied at construction to the given auth state.
 */
package app.auth.coroutines

import com.dradalin.ui.auth.AuthIdentifierConfig
import com.dradalin.ui.auth.AuthState

internal class ApplyIdentifierConfigAction(
  private val state: AuthState,
  private val config: AuthIdentifierConfig
) {
  suspend fun run() {
    state.applyIdentifierConfig(config)
  }
}
