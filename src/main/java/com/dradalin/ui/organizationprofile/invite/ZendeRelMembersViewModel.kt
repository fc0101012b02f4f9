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
 * @property a the roles are loading.
 * @property b the roles that invitations can carry.
 * @property c key of the selected role.
 * @property d the invitations are being sent.
 * @property e the error to show once.
 * @property f set when the screen is done.
 */
data class ZendeRelMembersState(
    val a: Boolean = false,
    val b: List<Role> = emptyList(),
    val c: String? = null,
    val d: Boolean = false,
    val e: String? = null,
    val f: ZendeRelCompletion? = null,
)

/** Loads the organization's roles and sends invitations to email addresses with one role. */
class ZendeRelMembersViewModel : ViewModel() {
    /** The screen state; the zenderel.actions steps write it directly. */
    val a = MutableStateFlow(ZendeRelMembersState())

    suspend fun loadRoles(organization: Organization) {
        a.value = a.value.copy(a = true, e = null)
        FetchRolesAction(organization, this)
    }

    /** Keeps the selected role when it is still offered, else a member role, else the first. */
    fun defaultSelectedRoleKey(roles: List<Role>): String? =
        roles.firstOrNull { it.key == a.value.c }?.key
            ?: roles.firstOrNull { it.key.endsWith(":member") }?.key
            ?: roles.firstOrNull()?.key

    fun selectRole(roleKey: String) {
        a.value = a.value.copy(c = roleKey)
    }

    /** Invites [emailAddresses] with the selected role; ignored while sending or without a role. */
    fun sendInvitations(organization: Organization, emailAddresses: List<String>) {
        val role = a.value.c
        if (role == null || a.value.d || emailAddresses.isEmpty()) return
        a.value = a.value.copy(d = true, e = null)
        viewModelScope.launch {
            SendInvitationsAction(organization, emailAddresses, role, this@ZendeRelMembersViewModel)
        }
    }

    fun clearCompletion() {
        a.value = a.value.copy(f = null)
    }

    fun clearError() {
        a.value = a.value.copy(e = null)
    }
}
