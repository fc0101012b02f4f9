/*
 * Submits a password for the current sign-in and publishes the outcome as a view state: Idle at
 * first, Loading while the attempt runs, then Success carrying the result value or Error with its
 * message.
 */
package com.dradalin.ui.signin.password.set

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.signin.attemptPassword
import com.dradalin.ui.auth.AuthenticationViewState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** View model of the password step: attempts the current sign-in's password factor. */
internal class SetPasswordViewModel : ViewModel() {
  val viewState = MutableStateFlow<AuthenticationViewState>(AuthenticationViewState.Idle)

  fun submitPassword(password: String) {
    // With no sign-in in progress the call returns at once and does not even show Loading.
    val signIn = Clerk.auth.currentSignIn ?: return
    viewState.value = AuthenticationViewState.Loading
    viewModelScope.launch {
      viewState.value =
        when (val result = signIn.attemptPassword(password)) {
          is ClerkResult.Success -> AuthenticationViewState.Success.SignIn(result.value)
          is ClerkResult.Failure -> AuthenticationViewState.Error(result.getErrorMessage())
        }
    }
  }
}
