package app.userprofile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dradalin.api.user.User

/**
 * Invokes [onMissingUser] when no user is available, unless a sign-out is in progress.
 */
internal fun userMissingCheckTask(onMissingUser: () -> Unit, user: State<User?>, isSigningOut: MutableState<Boolean>) {
  // A null user during sign-out is expected, so the callback fires only outside that window.
  if (user.value == null && !isSigningOut.value) {
    onMissingUser()
  }
}
