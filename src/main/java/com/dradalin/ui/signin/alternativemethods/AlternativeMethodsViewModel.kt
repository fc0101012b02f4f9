package com.dradalin.ui.signin.alternativemethods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.oAuthSignInCoroutine
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.ui.auth.AuthenticationViewState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** View model of the "use another method" step, which can also sign in through OAuth. */
class AlternativeMethodsViewModel : ViewModel() {
  val viewState = MutableStateFlow<AuthenticationViewState>(AuthenticationViewState.Idle)

  fun authenticateWithRedirect(provider: OAuthProvider, ephemeral: Boolean = false) {
    // Loading is set before launching so progress shows at once. The coroutine is cancelled when
    // the view model is cleared.
    viewState.value = AuthenticationViewState.Loading
    viewModelScope.launch { oAuthSignInCoroutine(provider, ephemeral, this@AlternativeMethodsViewModel) }
  }
}
