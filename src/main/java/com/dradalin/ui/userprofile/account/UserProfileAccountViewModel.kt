package com.dradalin.ui.userprofile.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.log.ClerkLog
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import kotlinx.coroutines.launch

/** Runs the account view's session actions. */
internal class UserProfileAccountViewModel : ViewModel() {
  /** Signs out of the active session only; other sessions stay signed in. */
  fun signOut() {
    // Without an active session nothing is signed out and nothing is logged.
    val sessionId = Clerk.session?.id ?: return
    viewModelScope.launch {
      val result = Clerk.auth.signOut(sessionId)
      if (result is ClerkResult.Failure) {
        // Failures are only logged; no state here reports them to the view.
        ClerkLog.e("Sign out failed: ${result.getErrorMessage()}")
      }
    }
  }
}
