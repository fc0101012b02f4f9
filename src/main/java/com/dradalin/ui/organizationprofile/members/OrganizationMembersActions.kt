package com.dradalin.ui.organizationprofile.members

import com.dradalin.api.organizations.OrganizationInvitation
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.OrganizationMembershipRequest

/** Callbacks of the members screen; the row handlers in app.members read the Java fields. */
class OrganizationMembersActions(
    val onSelectTab: (OrganizationMembersTab) -> Unit,
    val onMemberQueryChange: (String) -> Unit,
    val onSubmitMemberSearch: () -> Unit,
    val onLoadMoreMembers: () -> Unit,
    val onLoadMoreInvitations: () -> Unit,
    val onLoadMoreRequests: () -> Unit,
    val onUpdateMemberRole: (OrganizationMembership, String) -> Unit,
    val onRemoveMember: (OrganizationMembership) -> Unit,
    @JvmField val onRevokeInvitation: (OrganizationInvitation) -> Unit,
    @JvmField val onAcceptRequest: (OrganizationMembershipRequest) -> Unit,
    @JvmField val onRejectRequest: (OrganizationMembershipRequest) -> Unit,
    val onRetry: () -> Unit,
    val onClearError: () -> Unit,
    val onInviteMembersClick: () -> Unit,
)
