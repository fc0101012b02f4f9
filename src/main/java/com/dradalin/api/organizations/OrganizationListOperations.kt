package com.dradalin.api.organizations

import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.session.Session
import com.dradalin.api.user.ClerkPaginatedResponse
import com.dradalin.api.user.User

/** The user's organization memberships, one page. */
suspend fun User.getOrganizationMemberships(
  limit: Int,
  offset: Int,
): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, *> =
  TODO("issue 7: organization list")

/** Organizations suggested to the user through their verified email domains, one page. */
suspend fun User.getOrganizationSuggestions(
  limit: Int,
  offset: Int,
): ClerkResult<ClerkPaginatedResponse<OrganizationSuggestion>, *> =
  TODO("issue 7: organization list")

/** Accepts the invitation: the user joins its organization. */
suspend fun UserOrganizationInvitation.accept(): ClerkResult<UserOrganizationInvitation, *> =
  TODO("issue 7: organization list")

/** Makes [organizationId] the active organization of session [sessionId]; returns that session. */
suspend fun Clerk.Auth.setActiveOrganization(
  sessionId: String,
  organizationId: String,
): ClerkResult<Session, *> = TODO("issue 7: set active organization")
