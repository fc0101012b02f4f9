package com.dradalin.ui.organizationlist

import com.dradalin.api.organizations.OrganizationCreationDefaults
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.api.session.Session

/**
 * What the organization account list shows: the memberships, pending invitations and suggestions
 * with their totals, [pendingActionId] the id of the entry whose action is running,
 * [creationDefaults] (null when creating is off) and [completedSession] the session the selected
 * organization was made active in (its choose-organization task is done).
 */
data class OrganizationAccountListState(
    val isLoading: Boolean = false,
    val hasLoaded: Boolean = false,
    val memberships: List<OrganizationMembership> = emptyList(),
    val membershipsTotalCount: Int = 0,
    val invitations: List<UserOrganizationInvitation> = emptyList(),
    val invitationsTotalCount: Int = 0,
    val suggestions: List<OrganizationSuggestion> = emptyList(),
    val suggestionsTotalCount: Int = 0,
    val pendingActionId: String? = null,
    val creationDefaults: OrganizationCreationDefaults? = null,
    val errorMessage: String? = null,
    val completedSession: Session? = null,
) {
    /** Loaded with no membership, invitation or suggestion: creating one is the only way on. */
    val canOnlyCreateOrganization: Boolean
        get() = hasLoaded && memberships.isEmpty() && invitations.isEmpty() && suggestions.isEmpty()
}
