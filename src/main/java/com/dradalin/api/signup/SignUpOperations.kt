package com.dradalin.api.signup

import com.dradalin.api.Clerk
import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/** The client's sign-up in progress, like [Clerk.Auth.currentSignIn] for sign-ins. */
val Clerk.Auth.currentSignUp: SignUp?
  get() = Clerk.client?.signUp

/** The client's sign-up endpoints. */
internal interface SignUpApi {
  /** Turns the client's OAuth sign-in of an unknown account into a sign-up ([transfer] true). */
  @FormUrlEncoded
  @POST("v1/client/sign_ups")
  suspend fun create(@Field("transfer") transfer: Boolean): ClerkResult<SignUp, ClerkErrorResponse>

  /**
   * The server sends a code to the sign-up's email address or phone number, according to the
   * strategy.
   */
  @FormUrlEncoded
  @POST("v1/client/sign_ups/{id}/prepare_verification")
  suspend fun prepareVerification(
    @Path("id") id: String,
    @Field("strategy") strategy: String,
  ): ClerkResult<SignUp, ClerkErrorResponse>

  /**
   * The code must answer the latest prepareVerification with the same strategy.
   */
  @FormUrlEncoded
  @POST("v1/client/sign_ups/{id}/attempt_verification")
  suspend fun attemptVerification(
    @Path("id") id: String,
    @Field("strategy") strategy: String,
    @Field("code") code: String,
  ): ClerkResult<SignUp, ClerkErrorResponse>
}

/**
 * Resolved through ClerkApi.service() at each access.
 */
internal val signUpApi: SignUpApi
  get() = ClerkApi.service()
