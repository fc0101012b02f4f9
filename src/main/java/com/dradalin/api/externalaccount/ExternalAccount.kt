package com.dradalin.api.externalaccount

import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.model.factor.Verification
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.sso.OAuthProvider
import kotlinx.serialization.Serializable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** An OAuth provider's account connected to the user; [verification] tells whether it is done. */
@Serializable
data class ExternalAccount(
  val id: String,
  val provider: String,
  val emailAddress: String? = null,
  val verification: Verification? = null,
)

/** What to connect: the account of [provider]. */
data class ConnectExternalAccountParams(val provider: OAuthProvider)

/** The signed-in user's external account endpoints. */
internal interface ExternalAccountApi {
  /**
   * strategy is the provider's OAuth strategy. redirect_url is where the provider sends the
   * browser back.
   */
  @FormUrlEncoded
  @POST("v1/me/external_accounts")
  suspend fun create(
    @Field("strategy") strategy: String,
    @Field("redirect_url") redirectUrl: String,
  ): ClerkResult<ExternalAccount, ClerkErrorResponse>

  /**
   * Reads one account again, so its verification status can be checked after the provider's
   * callback.
   */
  @GET("v1/me/external_accounts/{id}")
  suspend fun get(@Path("id") id: String): ClerkResult<ExternalAccount, ClerkErrorResponse>
}

/**
 * A new Retrofit proxy is made on each read, so it targets the server set by the latest configure.
 * Reading it before configure throws.
 */
internal val externalAccountApi: ExternalAccountApi
  get() = ClerkApi.service()
