package com.dradalin.ui.organizationprofile

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Stable destination keys for the organization-profile navigation graph.
 */
public sealed interface OrganizationProfileDestination : NavKey {
    /** Root organization-profile menu. */
    @Serializable public data object Root : OrganizationProfileDestination

    /** Organization members. */
    @Serializable public data object Members : OrganizationProfileDestination

    /** Updates organization profile details. */
    @Serializable public data object UpdateProfile : OrganizationProfileDestination

    /** Verified domains of the organization. */
    @Serializable public data object VerifiedDomains : OrganizationProfileDestination

    /** Destructive organization deletion. */
    @Serializable public data object DeleteOrganization : OrganizationProfileDestination

    /** Leaves the organization. */
    @Serializable public data object LeaveOrganization : OrganizationProfileDestination

    /** Invites members. */
    @Serializable public data object InviteMembers : OrganizationProfileDestination
}
