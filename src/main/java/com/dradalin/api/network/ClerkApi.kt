/*
 * Builds one Retrofit instance for the auth server and hands out its service interfaces. configure
 * must run before any service is read: retrofit is lateinit, and reading it earlier throws. Every
 * request passes through an OkHttp interceptor. It attaches the stored device token as the
 * Authorization header and stores any Authorization header a response carries, so the next request
 * sends the newest token. Service methods return ClerkResult through
 * ClerkApiResultCallAdapterFactory, and bodies are read and written with the snake-case json
 * instance below.
 */
package com.dradalin.api.network

import com.dradalin.api.Client
import com.dradalin.api.Environment
import com.dradalin.api.session.Session
import com.dradalin.api.signin.SignIn
import com.dradalin.api.storage.StorageHelper
import com.dradalin.api.storage.StorageKey
import com.dradalin.api.network.model.magiclink.NativeMagicLinkCompleteResponse
import com.dradalin.api.network.model.magiclink.NativeMagicLinkStartResponse
import com.dradalin.api.network.serialization.ClerkApiResultCallAdapterFactory
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.DELETE
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The body of every client API answer: the resource, and the client as it now stands. */
@Serializable
data class ClientResponse<T>(val response: T, val client: Client? = null)

/** The auth server's HTTP API. */
object ClerkApi {
  private const val AUTHORIZATION = "Authorization"

  @OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
  internal val json = Json {
    // The server can add fields without breaking decoding into the data classes.
    ignoreUnknownKeys = true
    // A missing key decodes as null for a nullable property that has no default, and null
    // properties are left out when encoding.
    explicitNulls = false
    // Maps property names such as lastActiveSessionId to keys such as last_active_session_id.
    namingStrategy = JsonNamingStrategy.SnakeCase
  }

  internal lateinit var retrofit: Retrofit

  /** Points the API at [baseUrl]; the client's token is kept with [StorageHelper] across restarts. */
  internal fun configure(baseUrl: String) {
    val httpClient =
      OkHttpClient.Builder()
        .addInterceptor { chain ->
          val token = StorageHelper.loadValue(StorageKey.DEVICE_TOKEN)
          val request = chain.request().newBuilder()
          // With no stored token yet, such as on a first run, the request goes out without the
          // header.
          token?.let { request.header(AUTHORIZATION, it) }
          val response = chain.proceed(request.build())
          // Stored after each response so the token survives restarts; a response without the
          // header leaves the stored token as it was.
          response.header(AUTHORIZATION)?.let { StorageHelper.saveValue(StorageKey.DEVICE_TOKEN, it) }
          response
        }
        .build()
    // A second configure replaces this instance; the client and magicLink getters create a new
    // service on each read, so later reads use the new server.
    retrofit =
      Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addCallAdapterFactory(ClerkApiResultCallAdapterFactory())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
  }

  /** The service of the given Retrofit interface on the configured server. */
  internal inline fun <reified T> service(): T = retrofit.create(T::class.java)

  /**
   * Each read creates a new proxy, so a caller that keeps one keeps the server it was made for.
   */
  val magicLink: MagicLinkApi
    get() = service()

  internal val client: ClientApi
    get() = service()

  /** The client, its sessions and the instance's settings. */
  internal interface ClientApi {
    @GET("v1/environment") suspend fun environment(): ClerkResult<Environment, ClerkErrorResponse>

    @GET("v1/client") suspend fun get(): ClerkResult<Client?, ClerkErrorResponse>

    @FormUrlEncoded
    @POST("v1/client/sign_ins")
    suspend fun createSignIn(@FieldMap fields: Map<String, String>): ClerkResult<SignIn, ClerkErrorResponse>

    @POST("v1/client/sessions/{id}/touch")
    suspend fun touchSession(@Path("id") sessionId: String): ClerkResult<Session, ClerkErrorResponse>

    @POST("v1/client/sessions/{id}/remove")
    suspend fun removeSession(@Path("id") sessionId: String): ClerkResult<Session, ClerkErrorResponse>

    @DELETE("v1/client/sessions")
    suspend fun removeSessions(): ClerkResult<Client?, ClerkErrorResponse>
  }

  interface MagicLinkApi {
    @FormUrlEncoded
    @POST("v1/client/native_magic_links")
    suspend fun start(
      @Field("email_address") emailAddress: String,
      @Field("code_challenge") codeChallenge: String,
      @Field("code_challenge_method") codeChallengeMethod: String,
    ): ClerkResult<NativeMagicLinkStartResponse, ClerkErrorResponse>

    /**
     * Sends each map entry as a form field; a map such as NativeMagicLinkCompleteRequest.toFields
     * builds has no attestation key when there is no attestation.
     */
    @FormUrlEncoded
    @POST("v1/client/native_magic_links/complete")
    suspend fun complete(
      @FieldMap fields: Map<String, String>?
    ): ClerkResult<NativeMagicLinkCompleteResponse, ClerkErrorResponse>
  }
}
