/*
 * Calls the fallback only when no user is signed in.
 */
package app.clerk.userbutton

internal suspend fun userButtonFallbackAction(isSignedIn: Boolean, onFallback: () -> Unit) {
  if (!isSignedIn) onFallback()
}
