/*
 * Starts a backup-code sign-in on the view model's scope; viewState is set to Loading first, and
 * the result is left to backupCodeSignInCoroutine, which receives this view model.
 */
package com.dradalin.ui.signin.backupcode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.backupcode.backupCodeSignInCoroutine
import com.dradalin.api.Clerk
import com.dradalin.ui.auth.AuthenticationViewState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** View model of the backup-code step of the current sign-in's second factor. */
class BackupCodeViewModel : ViewModel() {
  val viewState = MutableStateFlow<AuthenticationViewState>(AuthenticationViewState.Idle)

  fun submit(code: String) {
    // Without a sign-in in progress nothing happens, not even Loading.
    val signIn = Clerk.auth.currentSignIn ?: return
    viewState.value = AuthenticationViewState.Loading
    viewModelScope.launch { backupCodeSignInCoroutine(signIn, code, this@BackupCodeViewModel) }
  }
}
