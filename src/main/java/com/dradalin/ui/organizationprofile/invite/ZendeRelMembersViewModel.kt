package com.dradalin.ui.organizationprofile.invite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.Role
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import zenderel.actions.FetchRolesAction
import zenderel.actions.SendInvitationsAction

/**
 * State of the invite screen.
 *
 * @property roles the roles that invitations can carry.
 * @property errorMessage the error to show once.
 * @property completion set when the screen is done.
 */
data class ZendeRelMembersState(
    val isLoadingRoles: Boolean = false,
    val roles: List<Role> = emptyList(),
    val selectedRoleKey: String? = null,
    val isSending: Boolean = false,
    val errorMessage: String? = null,
    val completion: ZendeRelCompletion? = null,
)

/** Loads the organization's roles and sends invitations to email addresses with one role. */
class ZendeRelMembersViewModel : ViewModel() {
    /** The screen state; the zenderel.actions steps write it directly. */
    val state = MutableStateFlow(ZendeRelMembersState())

    suspend fun loadRoles(organization: Organization) {
        state.value = state.value.copy(isLoadingRoles = true, errorMessage = null)
        FetchRolesAction(organization, this)
    }

    /** Keeps the selected role when it is still offered, else a member role, else the first. */
    fun defaultSelectedRoleKey(roles: List<Role>): String? =
        roles.firstOrNull { it.key == state.value.selectedRoleKey }?.key
            ?: roles.firstOrNull { it.key.endsWith(":member") }?.key
            ?: roles.firstOrNull()?.key

    fun selectRole(roleKey: String) {
        state.value = state.value.copy(selectedRoleKey = roleKey)
    }

    /** Invites [emailAddresses] with the selected role; ignored while sending or without a role. */
    fun sendInvitations(organization: Organization, emailAddresses: List<String>) {
        val role = state.value.selectedRoleKey
        if (role == null || state.value.isSending || emailAddresses.isEmpty()) return
        state.value = state.value.copy(isSending = true, errorMessage = null)
        viewModelScope.launch {
            SendInvitationsAction(organization, emailAddresses, role, this@ZendeRelMembersViewModel)
        }
    }

    fun clearCompletion() {
        state.value = state.value.copy(completion = null)
    }

    fun clearError() {
        state.value = state.value.copy(errorMessage = null)
    }
}
