package com.dradalin.api.signin

import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The client's sign-in endpoints. */
internal interface SignInApi {
  /**
   * The caller chooses every field. The map is sent as form data exactly as given.
   */
  @FormUrlEncoded
  @POST("v1/client/sign_ins")
  suspend fun create(@FieldMap fields: Map<String, String>): ClerkResult<SignIn, ClerkErrorResponse>

  /** Reloads the sign-in; an OAuth callback's [nonce] completes its redirect. */
  @GET("v1/client/sign_ins/{id}")
  suspend fun get(
    @Path("id") id: String,
    @Query("rotating_token_nonce") nonce: String?,
  ): ClerkResult<SignIn, ClerkErrorResponse>

  /**
   * One endpoint for every factor step, named in the path. "prepare_first_factor", for example,
   * posts to v1/client/sign_ins/{id}/prepare_first_factor.
   */
  @FormUrlEncoded
  @POST("v1/client/sign_ins/{id}/{step}")
  suspend fun step(
    @Path("id") id: String,
    @Path("step") step: String,
    @FieldMap fields: Map<String, String>,
  ): ClerkResult<SignIn, ClerkErrorResponse>
}

/**
 * Resolved through ClerkApi.service() at each access.
 */
internal val signInApi: SignInApi
  get() = ClerkApi.service()

/** The form fields that name [this] factor: its strategy and the identifier it goes to. */
private fun Factor.fields(): Map<String, String> =
  listOfNotNull(
      "strategy" to strategy,
      emailAddressId?.let { "email_address_id" to it },
      phoneNumberId?.let { "phone_number_id" to it },
    )
    .toMap()

/** Sends the code of [factor] (a `*_code` strategy, reset ones included) for the first factor. */
suspend fun SignIn.prepareFirstFactor(factor: Factor): ClerkResult<SignIn, *> =
  signInApi.step(id, "prepare_first_factor", factor.fields())

/** Attempts the first factor [strategy] (such as `email_code`) with the [code] the user entered. */
suspend fun SignIn.attemptFirstFactor(strategy: String, code: String): ClerkResult<SignIn, *> =
  signInApi.step(id, "attempt_first_factor", mapOf("strategy" to strategy, "code" to code))

/** Attempts the `password` first factor. */
suspend fun SignIn.attemptPassword(password: String): ClerkResult<SignIn, *> =
  signInApi.step(id, "attempt_first_factor", mapOf("strategy" to "password", "password" to password))

/** Sends the code of [factor] for the second factor. */
suspend fun SignIn.prepareSecondFactor(factor: Factor): ClerkResult<SignIn, *> =
  signInApi.step(id, "prepare_second_factor", factor.fields())

/** Attempts the second factor [strategy] (such as `totp` or `phone_code`) with [code]. */
suspend fun SignIn.attemptSecondFactor(strategy: String, code: String): ClerkResult<SignIn, *> =
  signInApi.step(id, "attempt_second_factor", mapOf("strategy" to strategy, "code" to code))
