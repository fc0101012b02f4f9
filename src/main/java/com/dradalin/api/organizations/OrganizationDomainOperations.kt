/*
 * Declares the Retrofit endpoints for an organization's email domains, plus two Organization
 * extensions that list and add domains. Every call goes through organizationDomainApi, and each
 * endpoint returns a ClerkResult whose failure carries a ClerkErrorResponse; the public extensions
 * widen that error type to a star. The domain actions in OrganizationDomain.kt use the same
 * interface. The code that attemptAffiliationVerification checks is the one sent by
 * prepareAffiliationVerification, so prepare must come first.
 */
package com.dradalin.api.organizations

import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.ClerkPaginatedResponse
import kotlinx.serialization.Serializable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The organization domain endpoints. */
internal interface OrganizationDomainApi {
  /**
   * Pages by limit and offset: for example, limit 10 with offset 20 asks for the third page of
   * ten.
   */
  @GET("v1/organizations/{organizationId}/domains")
  suspend fun list(
    @Path("organizationId") organizationId: String,
    @Query("limit") limit: Int,
    @Query("offset") offset: Int,
  ): ClerkResult<ClerkPaginatedResponse<OrganizationDomain>, ClerkErrorResponse>

  /**
   * The name travels as a form field, and the path id picks the organization that gets the domain.
   */
  @FormUrlEncoded
  @POST("v1/organizations/{organizationId}/domains")
  suspend fun create(
    @Path("organizationId") organizationId: String,
    @Field("name") name: String,
  ): ClerkResult<OrganizationDomain, ClerkErrorResponse>

  /**
   * The address goes in the affiliation_email_address field. It must be in this domain, because
   * the code sent to it is what proves the affiliation.
   */
  @FormUrlEncoded
  @POST("v1/organizations/{organizationId}/domains/{domainId}/prepare_affiliation_verification")
  suspend fun prepareAffiliationVerification(
    @Path("organizationId") organizationId: String,
    @Path("domainId") domainId: String,
    @Field("affiliation_email_address") emailAddress: String,
  ): ClerkResult<OrganizationDomain, ClerkErrorResponse>

  @FormUrlEncoded
  @POST("v1/organizations/{organizationId}/domains/{domainId}/attempt_affiliation_verification")
  suspend fun attemptAffiliationVerification(
    @Path("organizationId") organizationId: String,
    @Path("domainId") domainId: String,
    @Field("code") code: String,
  ): ClerkResult<OrganizationDomain, ClerkErrorResponse>

  /**
   * Takes the raw value of an EnrollmentMode, such as "automatic_suggestion";
   * OrganizationDomain.updateEnrollmentMode passes mode.rawValue.
   */
  @FormUrlEncoded
  @POST("v1/organizations/{organizationId}/domains/{domainId}/update_enrollment_mode")
  suspend fun updateEnrollmentMode(
    @Path("organizationId") organizationId: String,
    @Path("domainId") domainId: String,
    @Field("enrollment_mode") enrollmentMode: String,
  ): ClerkResult<OrganizationDomain, ClerkErrorResponse>

  /**
   * OrganizationDomain.delete turns a success into Success(Unit) and passes a failure through
   * unchanged.
   */
  @DELETE("v1/organizations/{organizationId}/domains/{domainId}")
  suspend fun delete(
    @Path("organizationId") organizationId: String,
    @Path("domainId") domainId: String,
  ): ClerkResult<DeletedDomain, ClerkErrorResponse>

  /** The server's answer to a deletion. */
  @Serializable data class DeletedDomain(val id: String, val deleted: Boolean = true)
}

/**
 * A getter, so ClerkApi.service() is called again on every use rather than once.
 */
internal val organizationDomainApi: OrganizationDomainApi
  get() = ClerkApi.service()

/** One page of the organization's domains, with the total count of all of them. */
suspend fun Organization.getDomains(
  limit: Int,
  offset: Int,
): ClerkResult<ClerkPaginatedResponse<OrganizationDomain>, *> = organizationDomainApi.list(id, limit, offset)

/** Adds a domain to the organization; it starts unverified. */
suspend fun Organization.createDomain(name: String): ClerkResult<OrganizationDomain, *> =
  organizationDomainApi.create(id, name)
