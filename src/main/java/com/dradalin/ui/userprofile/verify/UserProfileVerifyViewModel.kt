/*
 * Drives a verification sheet through Idle, Loading, CodeSent, Verified and Error.
 * prepareVerification suspends in the caller's coroutine, while verify launches in viewModelScope.
 * Both branch on the mode to call the email address, the phone number or, for TOTP, the signed-in
 * user; resetState puts the sheet back to Idle.
 */
package com.dradalin.ui.userprofile.verify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.user.attemptTotpVerification
import com.dradalin.api.user.attemptVerification
import com.dradalin.api.user.prepareVerification
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Sends and checks the verification code of an email address, a phone number or TOTP. */
class UserProfileVerifyViewModel : ViewModel() {
    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    sealed interface State {
        data object Idle : State

        data object Loading : State

        /** The code was sent (or, for TOTP, comes from the authenticator app). */
        data object CodeSent : State

        data object Verified : State

        data class Error(val message: String) : State
    }

    fun resetState() {
        // Nothing running is cancelled, so a verify still in flight can overwrite Idle when it
        // finishes.
        _state.value = State.Idle
    }

    /** Sends the code for [mode]; TOTP needs none, its codes come from the authenticator app. */
    internal suspend fun prepareVerification(mode: VerifyBottomSheetMode) {
        // Loading is set only in the branches that make a call; TOTP goes straight to CodeSent.
        val result =
            when (mode) {
                is VerifyBottomSheetMode.Email -> {
                    _state.value = State.Loading
                    mode.emailAddress.prepareVerification()
                }
                is VerifyBottomSheetMode.Phone -> {
                    _state.value = State.Loading
                    mode.phoneNumber.prepareVerification()
                }
                // A ready-made success, so the TOTP path reaches CodeSent without any call.
                VerifyBottomSheetMode.Totp -> ClerkResult.Success(Unit)
            }
        _state.value =
            when (result) {
                is ClerkResult.Success -> State.CodeSent
                is ClerkResult.Failure -> State.Error(result.getErrorMessage())
            }
    }

    /** Checks [code] for [mode]. */
    internal fun verify(mode: VerifyBottomSheetMode, code: String) {
        // Set before launching, so the sheet shows Loading at once, TOTP included.
        _state.value = State.Loading
        viewModelScope.launch {
            val result =
                when (mode) {
                    is VerifyBottomSheetMode.Email -> mode.emailAddress.attemptVerification(code)
                    is VerifyBottomSheetMode.Phone -> mode.phoneNumber.attemptVerification(code)
                    // Without a signed-in user a Failure is built locally with a null first
                    // argument and an IllegalStateException, so the state becomes Error instead of
                    // the check being skipped.
                    VerifyBottomSheetMode.Totp ->
                        Clerk.user?.attemptTotpVerification(code)
                            ?: ClerkResult.Failure(null, IllegalStateException("No signed-in user"))
                }
            // Verified and Error are the only end states; the message comes from getErrorMessage
            // on the failure.
            _state.value =
                when (result) {
                    is ClerkResult.Success -> State.Verified
                    is ClerkResult.Failure -> State.Error(result.getErrorMessage())
                }
        }
    }
}
