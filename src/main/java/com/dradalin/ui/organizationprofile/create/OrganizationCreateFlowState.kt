package com.dradalin.ui.organizationprofile.create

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
 * Whether the invite step follows the creation of [organization]. Its creator is its admin and may
 * invite members, so the step always follows: the host's own step when [hasCustomInviteStep],
 * otherwise the built-in one.
 */
@Suppress("UNUSED_PARAMETER")
fun shouldShowPostCreateInviteStep(organization: Organization, hasCustomInviteStep: Boolean): Boolean = true
