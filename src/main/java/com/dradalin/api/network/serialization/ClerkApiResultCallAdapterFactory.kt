/*
 * Turns service methods that return ClerkResult into calls whose successes and failures both
 * arrive as a ClerkResult value. The factory accepts only methods shaped as Call<ClerkResult<T,
 * E>>, and passes ClientResponse<T> to RetrofitResultCallAdapter as the type to decode. The
 * wrapping call forwards to a delegate. When a body arrives, the client it carries replaces
 * Clerk.client before the result is handed back, so Clerk's flows change as a side effect of any
 * request.
 */
package com.dradalin.api.network.serialization

import app.network.retrofit.RetrofitResultCallAdapter
import com.dradalin.api.Clerk
import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.ClientResponse
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Adapts `suspend fun …(): ClerkResult<T, E>` service methods: the server's `{response, client}`
 * body becomes a [ClerkResult.Success] of the response (the piggybacked client updates [Clerk]),
 * and an error status or I/O failure becomes a [ClerkResult.Failure].
 */
class ClerkApiResultCallAdapterFactory : CallAdapter.Factory() {
  override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
    // Returning null lets Retrofit try other factories.
    if (getRawType(returnType) != Call::class.java) return null
    val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
    if (getRawType(resultType) != ClerkResult::class.java) return null
    // Only T is read. For ClerkResult<Session, ClerkErrorResponse>, the body is decoded as
    // ClientResponse<Session>; error bodies are always read as ClerkErrorResponse.
    val valueType = getParameterUpperBound(0, resultType as ParameterizedType)
    return RetrofitResultCallAdapter(retrofit, ClientResponseType(valueType), annotations)
  }

  /**
   * Stands for ClientResponse<valueType>, so the converter can pick a serializer for the wrapped
   * body.
   */
  private class ClientResponseType(private val valueType: Type) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> = arrayOf(valueType)

    override fun getRawType(): Type = ClientResponse::class.java

    override fun getOwnerType(): Type? = null
  }
}

/** The call that [RetrofitResultCallAdapter] hands to Retrofit: it never fails, it answers a result. */
@Suppress("ClassName")
class `ClerkApiResultCallAdapterFactory$ClerkApiResultCallAdapter$adapt$1`(
  private val delegate: Call<ClientResponse<Any?>>,
  private val adapter: RetrofitResultCallAdapter,
) : Call<ClerkResult<Any?, ClerkErrorResponse>> {
  override fun enqueue(callback: Callback<ClerkResult<Any?, ClerkErrorResponse>>) {
    val call = this
    delegate.enqueue(
      object : Callback<ClientResponse<Any?>> {
        override fun onResponse(c: Call<ClientResponse<Any?>>, response: Response<ClientResponse<Any?>>) {
          // An error status is also delivered as a successful Response; the failure sits inside
          // the result.
          callback.onResponse(call, Response.success(toResult(response)))
        }

        override fun onFailure(c: Call<ClientResponse<Any?>>, t: Throwable) {
          // Any transport failure also arrives as a value, a Failure with no error body.
          callback.onResponse(call, Response.success(ClerkResult.Failure(null, t)))
        }
      }
    )
  }

  override fun execute(): Response<ClerkResult<Any?, ClerkErrorResponse>> =
    Response.success(
      try {
        // Only IOException becomes a Failure; other exceptions propagate to the caller.
        toResult(delegate.execute())
      } catch (e: IOException) {
        ClerkResult.Failure(null, e)
      }
    )

  private fun toResult(response: Response<ClientResponse<Any?>>): ClerkResult<Any?, ClerkErrorResponse> {
    val body = response.body()
    // A 2xx status with an empty body falls to the failure branch; for example, a 204 gives "HTTP
    // 204".
    if (response.isSuccessful && body != null) {
      // A body without a client leaves Clerk.client unchanged.
      body.client?.let { Clerk.client = it }
      return ClerkResult.Success(body.response)
    }
    val error =
      response.errorBody()?.string()?.let {
        // An empty body, or one that isn't a ClerkErrorResponse, leaves the error null, but the
        // status is still kept in the exception.
        runCatching { ClerkApi.json.decodeFromString(ClerkErrorResponse.serializer(), it) }.getOrNull()
      }
    return ClerkResult.Failure(error, IOException("HTTP ${response.code()}"))
  }

  override fun isExecuted() = delegate.isExecuted

  override fun cancel() = delegate.cancel()

  override fun isCanceled() = delegate.isCanceled

  /**
   * Clones the delegate so the copy can run on its own.
   */
  override fun clone() =
    `ClerkApiResultCallAdapterFactory$ClerkApiResultCallAdapter$adapt$1`(delegate.clone(), adapter)

  override fun request(): Request = delegate.request()

  override fun timeout(): Timeout = delegate.timeout()
}
