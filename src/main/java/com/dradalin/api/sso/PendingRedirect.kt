package com.dradalin.api.sso

import com.dradalin.api.Clerk
import com.dradalin.api.auth.AuthEvent
import com.dradalin.api.network.serialization.ClerkResult
import kotlinx.coroutines.CompletableDeferred

/** A failure of the SDK's own, with [message] as its error message. */
internal fun redirectFailure(message: String): ClerkResult<Nothing, Nothing> =
  ClerkResult.Failure(null, IllegalStateException(message))

/**
 * The redirect of one kind that is under way: the app opens its page, the provider's callback
 * [complete]s it, and whoever [open]ed or [await]s it gets that outcome.
 */
internal class PendingRedirect<T> {
  // Volatile so that a callback on another thread sees the deferred that open stored. The deferred
  // stays set after it completes, so await returns the last outcome.
  @Volatile private var outcome: CompletableDeferred<ClerkResult<T, *>>? = null

  /** Asks the app to open [url] (ending any redirect still under way) and waits for its outcome. */
  suspend fun open(url: String, ephemeral: Boolean): ClerkResult<T, *> {
    // Fails any earlier waiter first, so two opens never share one deferred. This does nothing
    // when that deferred has already completed.
    cancel(null)
    // Stored before the event is sent, so a callback that arrives at once finds it.
    val deferred = CompletableDeferred<ClerkResult<T, *>>().also { outcome = it }
    Clerk.auth.send(AuthEvent.RedirectRequested(url, ephemeral))
    return deferred.await()
  }

  /** The outcome of the last redirect, once it has one. */
  suspend fun await(): ClerkResult<T, *> = outcome?.await() ?: redirectFailure("No redirect is pending.")

  /** Ends the redirect under way with [result]; false when none was. */
  fun complete(result: ClerkResult<T, *>): Boolean = outcome?.complete(result) ?: false

  /** Ends the redirect under way as cancelled, with [message]; false when none was. */
  fun cancel(message: String?): Boolean = complete(redirectFailure(message ?: "The redirect was cancelled."))
}
