package com.dradalin.ui.organizationprofile.members

/** The lists of the members screen, in display order. */
enum class OrganizationMembersTab {
    Members,
    Invitations,
    Requests,
}
