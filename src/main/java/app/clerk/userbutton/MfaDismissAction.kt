/*
 * Invokes the dismiss callback only when shouldDismissAuthWhenMfaResolved approves this auth mode
 * and dismiss flag; otherwise does nothing.
 */
package app.clerk.userbutton

import com.dradalin.ui.userbutton.UserButtonAuthMode
import com.dradalin.ui.userbutton.shouldDismissAuthWhenMfaResolved

internal suspend fun mfaDismissAction(mode: UserButtonAuthMode, shouldDismiss: Boolean, onDismiss: () -> Unit) {
  if (shouldDismissAuthWhenMfaResolved(mode, shouldDismiss)) onDismiss()
}
