/*
 * Declares the Retrofit endpoints for an organization's members, invitations, membership requests
 * and roles. The Organization and OrganizationMembership extensions here, and those in
 * Organization.kt, turn calls into requests on membersApi. getMemberships turns a blank search
 * into none, and updateRole checks locally that the membership names both ids before it calls the
 * server. Every endpoint returns a ClerkResult carrying a ClerkErrorResponse on failure.
 */
package com.dradalin.api.organizations

import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.ClerkPaginatedResponse
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** One page of the organization's memberships, filtered by [query] when it is not blank. */
suspend fun Organization.getMemberships(
  query: String?,
  limit: Int,
  offset: Int,
): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, *> =
  membersApi.memberships(id, limit, offset, query?.takeIf { it.isNotBlank() })

/** One page of the organization's invitations in the given status. */
suspend fun Organization.getInvitations(
  limit: Int,
  offset: Int,
  status: String,
): ClerkResult<ClerkPaginatedResponse<OrganizationInvitation>, *> =
  membersApi.invitations(id, limit, offset, status)

/** One page of the requests to join the organization in the given status. */
suspend fun Organization.getMembershipRequests(
  limit: Int,
  offset: Int,
  status: String,
): ClerkResult<ClerkPaginatedResponse<OrganizationMembershipRequest>, *> =
  membersApi.membershipRequests(id, limit, offset, status)

/** Gives the member [role]; the server derives the member's permissions from the role. */
internal suspend fun OrganizationMembership.updateRole(role: String): ClerkResult<OrganizationMembership, *> {
  // The PATCH path needs both the organization id and the member's user id, and both are nullable
  // in a decoded membership.
  val organizationId = organization?.id
  val userId = publicUserData?.userId
  // Fails without a network call when either id is missing. The error body is null, so
  // getErrorMessage falls back to this exception's message.
  if (organizationId == null || userId == null) {
    return ClerkResult.Failure(null, IllegalStateException("The membership names no organization or user."))
  }
  // Only the role is sent; permissions come back in the returned membership.
  return membersApi.updateMembership(organizationId, userId, role)
}

/**
 * A getter, so ClerkApi.service() is called on each access.
 */
internal val membersApi: OrganizationMembersApi
  get() = ClerkApi.service()

/** Memberships, invitations, membership requests and roles of an organization. */
internal interface OrganizationMembersApi {
  // A null query is left out of the URL by Retrofit. Because getMemberships maps "" or "  " to
  // null, a blank search sends no query parameter at all.
  @GET("v1/organizations/{organization_id}/memberships")
  suspend fun memberships(
    @Path("organization_id") organizationId: String,
    @Query("limit") limit: Int,
    @Query("offset") offset: Int,
    @Query("query") query: String?,
  ): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, ClerkErrorResponse>

  // The member is addressed by user id, not by membership id, which is why updateRole reads
  // publicUserData.userId.
  @FormUrlEncoded
  @PATCH("v1/organizations/{organization_id}/memberships/{user_id}")
  suspend fun updateMembership(
    @Path("organization_id") organizationId: String,
    @Path("user_id") userId: String,
    @Field("role") role: String,
  ): ClerkResult<OrganizationMembership, ClerkErrorResponse>

  // Keyed by user id as well: Organization.removeMember takes a userId, not a membership id.
  @DELETE("v1/organizations/{organization_id}/memberships/{user_id}")
  suspend fun removeMember(
    @Path("organization_id") organizationId: String,
    @Path("user_id") userId: String,
  ): ClerkResult<OrganizationMembership, ClerkErrorResponse>

  // The status is always sent as a filter.
  @GET("v1/organizations/{organization_id}/invitations")
  suspend fun invitations(
    @Path("organization_id") organizationId: String,
    @Query("limit") limit: Int,
    @Query("offset") offset: Int,
    @Query("status") status: String,
  ): ClerkResult<ClerkPaginatedResponse<OrganizationInvitation>, ClerkErrorResponse>

  /** Invites every address of the comma-separated [emailAddresses] with [role]. */
  @FormUrlEncoded
  @POST("v1/organizations/{organization_id}/invitations/bulk")
  suspend fun createInvitations(
    @Path("organization_id") organizationId: String,
    @Field("email_address") emailAddresses: String,
    @Field("role") role: String,
  ): ClerkResult<List<OrganizationInvitation>, ClerkErrorResponse>

  // A POST with no body; the reply is the invitation in its new state.
  @POST("v1/organizations/{organization_id}/invitations/{invitation_id}/revoke")
  suspend fun revokeInvitation(
    @Path("organization_id") organizationId: String,
    @Path("invitation_id") invitationId: String,
  ): ClerkResult<OrganizationInvitation, ClerkErrorResponse>

  // Pages by limit and offset and filters by status, like invitations.
  @GET("v1/organizations/{organization_id}/membership_requests")
  suspend fun membershipRequests(
    @Path("organization_id") organizationId: String,
    @Query("limit") limit: Int,
    @Query("offset") offset: Int,
    @Query("status") status: String,
  ): ClerkResult<ClerkPaginatedResponse<OrganizationMembershipRequest>, ClerkErrorResponse>

  // Needs the organization id as well as the request id; OrganizationMembershipRequest.accept
  // takes both from the request.
  @POST("v1/organizations/{organization_id}/membership_requests/{request_id}/accept")
  suspend fun acceptMembershipRequest(
    @Path("organization_id") organizationId: String,
    @Path("request_id") requestId: String,
  ): ClerkResult<OrganizationMembershipRequest, ClerkErrorResponse>

  // Same path shape as accept; only the last segment differs.
  @POST("v1/organizations/{organization_id}/membership_requests/{request_id}/reject")
  suspend fun rejectMembershipRequest(
    @Path("organization_id") organizationId: String,
    @Path("request_id") requestId: String,
  ): ClerkResult<OrganizationMembershipRequest, ClerkErrorResponse>

  // Not paged: all roles come back in one list.
  @GET("v1/organizations/{organization_id}/roles")
  suspend fun roles(@Path("organization_id") organizationId: String): ClerkResult<List<Role>, ClerkErrorResponse>
}
