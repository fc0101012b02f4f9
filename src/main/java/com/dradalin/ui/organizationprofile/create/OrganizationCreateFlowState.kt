package com.dradalin.ui.organizationprofile.create

import com.dradalin.api.Clerk
import com.dradalin.api.organizations.Organization
import com.dradalin.api.session.Session

/** State of the create-organization flow. */
data class OrganizationCreateFlowState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    /** The organization just created and made active, until the flow has reacted to it. */
    val createdOrganization: Organization? = null,
    /** The session the created organization was made active in. */
    val session: Session? = null,
)

/**
 * Whether the invite step follows the creation of [organization]: always when the host has its own
 * step ([hasCustomInviteStep]); the built-in one only when the creator's membership may invite
 * members (the instance can give creators a role that cannot).
 */
fun shouldShowPostCreateInviteStep(organization: Organization, hasCustomInviteStep: Boolean): Boolean =
    hasCustomInviteStep ||
        Clerk.user?.organizationMemberships.orEmpty().any {
            /**
             * A membership with no organization never matches. Without a signed-in user the list
             * is empty, so only a custom step leads to inviting.
             */
            it.organization?.id == organization.id && it.canManageMemberships
        }
