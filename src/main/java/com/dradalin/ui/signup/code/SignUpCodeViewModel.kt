/*
 * Holds two state flows for the sign-up code step and passes the work to the prepare and attempt
 * action classes, giving them this view model so they can write its states. Both entry points read
 * the current sign-up first and do nothing when there is none.
 */
package com.dradalin.ui.signup.code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.signup.AttemptSignUpVerificationAction
import app.auth.signup.PrepareSignUpVerificationAction
import com.dradalin.api.Clerk
import com.dradalin.api.signup.currentSignUp
import com.dradalin.ui.auth.AuthenticationViewState
import com.dradalin.ui.auth.VerificationUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** View model of the sign-up code step of the current sign-up. */
internal class SignUpCodeViewModel : ViewModel() {
  val verificationState = MutableStateFlow<VerificationUiState>(VerificationUiState.Idle)

  val viewState = MutableStateFlow<AuthenticationViewState>(AuthenticationViewState.Idle)

  /** Sends the code for [codeField]. */
  suspend fun prepare(codeField: SignUpCodeField) {
    val signUp = Clerk.auth.currentSignUp ?: return
    // Runs in the caller's coroutine, so the caller waits until sending ends; unlike attempt, no
    // Loading state is set here.
    PrepareSignUpVerificationAction(codeField, signUp, this).run()
  }

  /** Checks the entered [code] for [codeField]. */
  fun attempt(codeField: SignUpCodeField, code: String) {
    val signUp = Clerk.auth.currentSignUp ?: return
    viewState.value = AuthenticationViewState.Loading
    // Loading is set synchronously before the launch, so the view shows it before the check
    // starts.
    viewModelScope.launch { AttemptSignUpVerificationAction(codeField, signUp, code, this@SignUpCodeViewModel).run() }
  }
}
