/*
 * Callable object; invoking it tells the auth state to navigate back for identifier editing.
 */
package app.auth.signup

import com.dradalin.ui.auth.AuthState

internal class NavigateToIdentifierEditReference(private val state: AuthState) :
  () -> Unit {
  override fun invoke() {
    state.navigateToAuthStartForIdentifierEdit()
  }
}
