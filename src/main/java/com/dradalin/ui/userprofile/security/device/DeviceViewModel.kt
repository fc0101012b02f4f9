/*
 * Keeps the user's active sessions in a state that the view observes; only the private flow is
 * mutable. reloadDevices fetches the sessions with loading and error flags. Revoking passes the
 * session and this view model to RevokeDeviceSessionAction, and showRevokeError writes a failure's
 * message into the state.
 */
package com.dradalin.ui.userprofile.security.device

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.session.Session
import com.dradalin.api.user.activeSessions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import s0.RevokeDeviceSessionAction

/** Lists the user's active sessions (devices) and revokes them. */
internal class DeviceViewModel : ViewModel() {
    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    data class State(
        val sessions: List<Session> = emptyList(),
        val isLoading: Boolean = false,
        val errorMessage: String? = null,
    )

    /** Loads the user's active sessions again; without a user nothing changes. */
    fun reloadDevices() {
        val user = Clerk.user ?: return
        // The old error is cleared so a retry starts clean; sessions from the previous load stay
        // listed while loading.
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // On failure the sessions from the last successful load remain.
            when (val result = user.activeSessions()) {
                is ClerkResult.Success ->
                    _state.update { it.copy(sessions = result.value, isLoading = false) }
                is ClerkResult.Failure ->
                    _state.update { it.copy(isLoading = false, errorMessage = result.getErrorMessage()) }
            }
        }
    }

    /** Revokes [session]; the list reloads on success, the error shows on failure. */
    fun revokeSession(session: Session) {
        // The action object is invoked as a function inside viewModelScope, so it is cancelled
        // when the view model is cleared.
        viewModelScope.launch { RevokeDeviceSessionAction(session, this@DeviceViewModel)() }
    }

    fun showRevokeError(failure: ClerkResult.Failure<*>) {
        // Unlike a reload, this leaves isLoading and the sessions untouched.
        _state.update { it.copy(errorMessage = failure.getErrorMessage()) }
    }
}
