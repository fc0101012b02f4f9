/*
 * Saves profile changes of the signed-in user through one helper that sets loading, clears the
 * error, launches the call and records success or the error message. Only a successful save of
 * names and username sets isSaved; an image upload just ends loading. Without a signed-in user
 * both calls return without touching the state.
 */
package com.dradalin.ui.userprofile.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.user.User
import com.dradalin.api.user.setProfileImage
import com.dradalin.api.user.update
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Saves the user's names and username, and uploads the profile image. */
class UpdateProfileViewModel : ViewModel() {
    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /** [isSaved] turns true once the names and username are saved. */
    data class State(
        val isLoading: Boolean = false,
        val errorMessage: String? = null,
        val isSaved: Boolean = false,
    )

    fun save(firstName: String, lastName: String, username: String) {
        val user = Clerk.user ?: return
        // Nothing here resets isSaved, so after one successful save it stays true for this view
        // model's lifetime.
        run(onSuccess = { _state.update { it.copy(isSaved = true) } }) {
            user.update(firstName, lastName, username)
        }
    }

    fun uploadProfileImage(file: File) {
        val user = Clerk.user ?: return
        run { user.setProfileImage(file) }
    }

    /**
     * The action must return a result carrying the updated User; its value is not read, only
     * whether it succeeded.
     */
    private fun run(onSuccess: () -> Unit = {}, action: suspend () -> ClerkResult<User, *>) {
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = action()) {
                is ClerkResult.Success -> {
                    _state.update { it.copy(isLoading = false) }
                    // Runs after loading ends, as a separate state update.
                    onSuccess()
                }
                is ClerkResult.Failure ->
                    _state.update { it.copy(isLoading = false, errorMessage = result.getErrorMessage()) }
            }
        }
    }
}
