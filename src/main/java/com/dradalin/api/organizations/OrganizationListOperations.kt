/*
 * Declares the Retrofit endpoints behind the signed-in user's own organization data: memberships,
 * invitations, suggestions, creation defaults, creating an organization and setting a session's
 * active organization. Extensions on User, UserOrganizationInvitation and Clerk.Auth forward to
 * organizationListApi with their arguments unchanged, and Organization.create and
 * OrganizationSuggestion.accept elsewhere use the same interface. Each endpoint returns a
 * ClerkResult with a ClerkErrorResponse on failure. The list calls page by limit and offset.
 */
package com.dradalin.api.organizations

import com.dradalin.api.Clerk
import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.session.Session
import com.dradalin.api.user.ClerkPaginatedResponse
import com.dradalin.api.user.User
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Endpoints of the user's organization list, organization creation and the active organization. */
internal interface OrganizationListApi {
  /**
   * Reads the "me" path, so the result is the current user's memberships and needs no user id.
   */
  @GET("v1/me/organization_memberships")
  suspend fun memberships(
    @Query("limit") limit: Int,
    @Query("offset") offset: Int,
  ): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, ClerkErrorResponse>

  /**
   * The status is not nullable, so it is always sent as a filter.
   */
  @GET("v1/me/organization_invitations")
  suspend fun invitations(
    @Query("limit") limit: Int,
    @Query("offset") offset: Int,
    @Query("status") status: String,
  ): ClerkResult<ClerkPaginatedResponse<UserOrganizationInvitation>, ClerkErrorResponse>

  /**
   * A POST with no body; the id in the path picks the invitation to accept.
   */
  @POST("v1/me/organization_invitations/{id}/accept")
  suspend fun acceptInvitation(@Path("id") invitationId: String): ClerkResult<UserOrganizationInvitation, ClerkErrorResponse>

  @GET("v1/me/organization_suggestions")
  suspend fun suggestions(
    @Query("limit") limit: Int,
    @Query("offset") offset: Int,
  ): ClerkResult<ClerkPaginatedResponse<OrganizationSuggestion>, ClerkErrorResponse>

  /**
   * A POST with no body; OrganizationSuggestion.accept passes its own id.
   */
  @POST("v1/me/organization_suggestions/{id}/accept")
  suspend fun acceptSuggestion(@Path("id") suggestionId: String): ClerkResult<OrganizationSuggestion, ClerkErrorResponse>

  /**
   * Returns suggested values only; it creates nothing.
   */
  @GET("v1/me/organization_creation_defaults")
  suspend fun creationDefaults(): ClerkResult<OrganizationCreationDefaults, ClerkErrorResponse>

  @FormUrlEncoded
  @POST("v1/organizations")
  suspend fun create(@Field("name") name: String, @Field("slug") slug: String?): ClerkResult<Organization, ClerkErrorResponse>

  /**
   * The session id goes in the path and the organization id in the form; the reply is the updated
   * Session, which Clerk.Auth.setActiveOrganization returns as is.
   */
  @FormUrlEncoded
  @POST("v1/client/sessions/{id}/active_organization")
  suspend fun setActiveOrganization(
    @Path("id") sessionId: String,
    @Field("organization_id") organizationId: String,
  ): ClerkResult<Session, ClerkErrorResponse>
}

/**
 * A getter, so ClerkApi.service() is called on each access.
 */
internal val organizationListApi: OrganizationListApi
  get() = ClerkApi.service()

/** The user's organization memberships, one page. */
suspend fun User.getOrganizationMemberships(
  limit: Int,
  offset: Int,
): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, *> = organizationListApi.memberships(limit, offset)

/** Organizations suggested to the user through their verified email domains, one page. */
suspend fun User.getOrganizationSuggestions(
  limit: Int,
  offset: Int,
): ClerkResult<ClerkPaginatedResponse<OrganizationSuggestion>, *> = organizationListApi.suggestions(limit, offset)

/** Accepts the invitation: the user joins its organization. */
suspend fun UserOrganizationInvitation.accept(): ClerkResult<UserOrganizationInvitation, *> =
  organizationListApi.acceptInvitation(id)

/**
 * Makes [organizationId] the active organization of session [sessionId], which becomes the
 * client's active session; returns that session (a choose-organization task on it is done).
 */
suspend fun Clerk.Auth.setActiveOrganization(
  sessionId: String,
  organizationId: String,
): ClerkResult<Session, *> = organizationListApi.setActiveOrganization(sessionId, organizationId)
