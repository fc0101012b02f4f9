package com.dradalin.ui.organizationlist

import com.dradalin.api.organizations.OrganizationCreationDefaults
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.api.session.Session

/**
 * What the organization account list shows. The one-letter fields keep the names their steps use:
 * [a] loading, [c] loaded once, [e]/[f] memberships and their total, [g]/[h] pending invitations
 * and their total, [i]/[j] suggestions and their total, [o] id of the entry whose action is running,
 * [p] creation defaults (null when creating is off), [r] session the selected organization was made
 * active in (its choose-organization task is done).
 */
data class OrganizationAccountListState(
    val a: Boolean = false,
    val c: Boolean = false,
    val e: List<OrganizationMembership> = emptyList(),
    val f: Int = 0,
    val g: List<UserOrganizationInvitation> = emptyList(),
    val h: Int = 0,
    val i: List<OrganizationSuggestion> = emptyList(),
    val j: Int = 0,
    val o: String? = null,
    val p: OrganizationCreationDefaults? = null,
    val errorMessage: String? = null,
    val r: Session? = null,
) {
    /** Loaded with no membership, invitation or suggestion: creating one is the only way on. */
    val canOnlyCreateOrganization: Boolean
        get() = c && e.isEmpty() && g.isEmpty() && i.isEmpty()
}
