package app.organizationlist

import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationInvitations
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

/** Fetches the first page of pending organization invitations for the user with the page size. */
internal suspend fun OrganizationAccountListViewModel.fetchPendingInvitations(user: User) =
    user.getOrganizationInvitations(
        pageSize,
        0,
        "pending",
    )
