/*
 * Signs out one session, then either hides the sheet and runs onComplete, or stops loading and
 * shows the error message.
 */
package app.clerk.userbutton

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.session.Session

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal suspend fun signOutAction(
  session: Session,
  sheetState: SheetState,
  onComplete: () -> Unit,
  loadingState: MutableState<Boolean>,
  errorMessageState: MutableState<String?>,
) {
  when (val result = Clerk.auth.signOut(session.id)) {
    is ClerkResult.Success -> {
      // hide suspends, so onComplete runs only after the sheet has finished hiding.
      sheetState.hide()
      onComplete()
    }
    is ClerkResult.Failure -> {
      // Loading is reset only on failure; on success the caller's loading state is left as it was.
      loadingState.value = false
      errorMessageState.value = result.getErrorMessage()
    }
  }
}
