/*
 * Routes every second-factor change through one helper that sets a shared loading flag, clears the
 * old error, launches the call and records either success or the error message. Regenerated backup
 * codes are the only result kept in the state; other successes just end loading. The TOTP and
 * backup code calls do nothing without a signed-in user.
 */
package com.dradalin.ui.userprofile.security.mfa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.api.user.delete
import com.dradalin.api.user.deleteTotp
import com.dradalin.api.user.makeDefaultSecondFactor
import com.dradalin.api.user.regenerateBackupCodes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Runs the actions of the user's second-factor list. */
internal class UserProfileMfaViewModel : ViewModel() {
    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /** Whether an action runs, its error, and the codes from the last backup code regeneration. */
    data class State(
        val isLoading: Boolean = false,
        val errorMessage: String? = null,
        val backupCodes: List<String>? = null,
    )

    fun deletePhoneNumber(phoneNumber: PhoneNumber) {
        // Works on the phone number itself, so unlike deleteTotp it needs no signed-in user.
        runAction { phoneNumber.delete() }
    }

    fun deleteTotp() {
        val user = Clerk.user ?: return
        runAction { user.deleteTotp() }
    }

    /** A null phone number leaves the default second factor unchanged. */
    fun makeDefaultSecondFactor(phoneNumber: PhoneNumber?) {
        if (phoneNumber == null) return
        runAction { phoneNumber.makeDefaultSecondFactor() }
    }

    fun regenerateBackupCodes() {
        val user = Clerk.user ?: return
        // The codes are stored in a second update after isLoading is cleared, so a collector may
        // see loading end before the codes appear.
        runAction(onSuccess = { codes -> _state.update { it.copy(backupCodes = codes) } }) {
            user.regenerateBackupCodes()
        }
    }

    private fun <T> runAction(
        onSuccess: (T) -> Unit = {},
        action: suspend () -> ClerkResult<T, *>,
    ) {
        // Actions are not serialized: starting one while another runs launches both, and whichever
        // finishes last sets the final state.
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = action()) {
                is ClerkResult.Success -> {
                    _state.update { it.copy(isLoading = false) }
                    onSuccess(result.value)
                }
                is ClerkResult.Failure ->
                    _state.update { it.copy(isLoading = false, errorMessage = result.getErrorMessage()) }
            }
        }
    }
}
