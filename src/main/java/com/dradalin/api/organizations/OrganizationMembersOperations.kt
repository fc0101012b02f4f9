package com.dradalin.api.organizations

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.ClerkPaginatedResponse

/** One page of the organization's memberships, filtered by [query] when it is not blank. */
suspend fun Organization.getMemberships(
  query: String?,
  limit: Int,
  offset: Int,
): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, *> = TODO("issue 6: members")

/** One page of the organization's invitations in the given status. */
suspend fun Organization.getInvitations(
  limit: Int,
  offset: Int,
  status: String,
): ClerkResult<ClerkPaginatedResponse<OrganizationInvitation>, *> = TODO("issue 6: members")

/** One page of the requests to join the organization in the given status. */
suspend fun Organization.getMembershipRequests(
  limit: Int,
  offset: Int,
  status: String,
): ClerkResult<ClerkPaginatedResponse<OrganizationMembershipRequest>, *> =
  TODO("issue 6: members")
