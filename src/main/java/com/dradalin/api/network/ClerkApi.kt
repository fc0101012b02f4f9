package com.dradalin.api.network

import com.dradalin.api.Client
import com.dradalin.api.network.model.magiclink.NativeMagicLinkCompleteResponse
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
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The body of every client API answer: the resource, and the client as it now stands. */
@Serializable
data class ClientResponse<T>(val response: T, val client: Client? = null)

/** The auth server's HTTP API. */
object ClerkApi {
  @OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
  internal val json = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    namingStrategy = JsonNamingStrategy.SnakeCase
  }

  private lateinit var retrofit: Retrofit

  internal fun configure(baseUrl: String, httpClient: OkHttpClient) {
    retrofit =
      Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addCallAdapterFactory(ClerkApiResultCallAdapterFactory())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
  }

  val magicLink: MagicLinkApi
    get() = retrofit.create(MagicLinkApi::class.java)

  interface MagicLinkApi {
    @FormUrlEncoded
    @POST("v1/client/native_magic_links/complete")
    suspend fun complete(
      @FieldMap fields: Map<String, String>?
    ): ClerkResult<NativeMagicLinkCompleteResponse, ClerkErrorResponse>
  }
}
