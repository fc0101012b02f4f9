package com.dradalin.ui.signin.code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.signin.SignIn
import com.dradalin.ui.auth.AuthenticationViewState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import signin.factorcode.attemptFactorStrategy
import signin.factorcode.prepareFactorCode

/**
 * View model of the sign-in code step (email, phone, reset-password and TOTP codes) for the
 * current sign-in.
 */
class SignInFactorCodeViewModel : ViewModel() {
  val viewState = MutableStateFlow<AuthenticationViewState>(AuthenticationViewState.Idle)

  internal val prepareHandler = SignInFactorCodePrepareHandler()

  internal val attemptHandler = SignInFactorCodeAttemptHandler()

  /** The factor whose code was last sent, so a recomposition does not send it again. */
  private var preparedFactor: Factor? = null

  /** Sends the code for [factor] once; [forceSend] sends it again (resend). */
  suspend fun prepare(factor: Factor, forceSend: Boolean) {
    val signIn = Clerk.auth.currentSignIn ?: return
    // Factor equality decides this. Another prepare for an equal factor sends nothing unless
    // forceSend is set.
    if (!forceSend && factor == preparedFactor) return
    // The factor is recorded before sending, so a failed send still counts as prepared. Sending it
    // again needs forceSend.
    preparedFactor = factor
    prepareFactorCode(this, signIn, factor, signIn.isFactorTwoAttempt)
  }

  /** Checks the entered [code] for [factor]; the outcome lands in [viewState]. */
  fun attempt(factor: Factor, code: String) {
    // The sign-in is captured now; the launched attempt uses it even if the current sign-in
    // changes.
    val signIn = Clerk.auth.currentSignIn ?: return
    viewState.value = AuthenticationViewState.Loading
    viewModelScope.launch {
      attemptFactorStrategy(
        factor = factor,
        viewModel = this@SignInFactorCodeViewModel,
        signIn = signIn,
        code = code,
        isFactorTwoAttempt = signIn.isFactorTwoAttempt,
        onSuccess = { viewState.value = AuthenticationViewState.Success.SignIn(it) },
        onError = { viewState.value = AuthenticationViewState.Error(it) },
      )
    }
  }

  /** True when [signIn] does not offer [factor]'s strategy for the factor being attempted. */
  fun shouldRerouteForUnsupportedFactor(signIn: SignIn, factor: Factor, isFactorTwoAttempt: Boolean): Boolean {
    // The list is chosen by the attempt being made.
    val offered = if (isFactorTwoAttempt) signIn.supportedSecondFactors else signIn.supportedFirstFactors
    // Only strategies are compared. An empty list always reroutes.
    return offered.none { it.strategy == factor.strategy }
  }

  /**
   * Only this exact status counts as a second-factor attempt; every other status is treated as
   * first factor.
   */
  private val SignIn.isFactorTwoAttempt: Boolean
    get() = status == "needs_second_factor"
}
