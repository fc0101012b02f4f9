/*
 * Declares the Retrofit endpoints that change an organization's profile, together with
 * Organization extensions that build each request. update turns its arguments into a form field
 * map, and setLogo streams a file as the request body. Every call goes through the private api
 * getter, so only this file uses it. Each endpoint returns a ClerkResult with a ClerkErrorResponse
 * on failure.
 */
package com.dradalin.api.organizations

import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path

/** Endpoints of the organization profile: update, logo, leave and delete. */
internal interface OrganizationProfileApi {
  /**
   * Each map entry becomes one form field, so the map that Organization.update builds decides
   * which fields are sent.
   */
  @FormUrlEncoded
  @PATCH("v1/organizations/{id}")
  suspend fun update(
    @Path("id") organizationId: String,
    @FieldMap fields: Map<String, String>,
  ): ClerkResult<Organization, ClerkErrorResponse>

  @PUT("v1/organizations/{id}/logo")
  suspend fun setLogo(
    @Path("id") organizationId: String,
    @Body file: RequestBody,
  ): ClerkResult<Organization, ClerkErrorResponse>

  @DELETE("v1/organizations/{id}/logo")
  suspend fun deleteLogo(@Path("id") organizationId: String): ClerkResult<Organization, ClerkErrorResponse>

  /**
   * The path is under the user's own memberships but takes the organization id, which
   * Organization.leave passes.
   */
  @DELETE("v1/me/organization_memberships/{id}")
  suspend fun leave(@Path("id") organizationId: String): ClerkResult<Unit, ClerkErrorResponse>

  /**
   * A success carries Unit, so the caller gets no organization back.
   */
  @DELETE("v1/organizations/{id}")
  suspend fun delete(@Path("id") organizationId: String): ClerkResult<Unit, ClerkErrorResponse>
}

/**
 * Private, so only the extensions below use this interface.
 */
private val api: OrganizationProfileApi
  get() = ClerkApi.service()

/** Updates the organization's name and, when given, its slug. */
suspend fun Organization.update(name: String, slug: String? = null): ClerkResult<Organization, *> =
  api.update(id, buildMap {
    // The name is always sent, even when it is unchanged.
    put("name", name)
    // A null slug adds no entry, so the form then carries the name alone.
    slug?.let { put("slug", it) }
  })

/** Uploads [file] as the organization's logo. */
suspend fun Organization.setLogo(file: File): ClerkResult<Organization, *> =
  api.setLogo(id, file.asRequestBody("image/*".toMediaType()))

/** Removes the organization's logo. */
suspend fun Organization.deleteLogo(): ClerkResult<Organization, *> = api.deleteLogo(id)

/** Removes the signed-in user's membership in the organization. */
suspend fun Organization.leave(): ClerkResult<Unit, *> = api.leave(id)

/** Deletes the organization. */
suspend fun Organization.delete(): ClerkResult<Unit, *> = api.delete(id)

