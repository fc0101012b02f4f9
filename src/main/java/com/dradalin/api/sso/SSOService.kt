package com.dradalin.api.sso

import android.net.Uri
import com.dradalin.api.Clerk
import com.dradalin.api.auth.AuthEvent
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signin.signInApi
import com.dradalin.api.signup.signUpApi

/**
 * Runs OAuth/SSO sign-in redirects. The app opens the provider's page when asked
 * ([AuthEvent.RedirectRequested]); the provider sends the browser back to [REDIRECT_URL], and the
 * app hands that URI to [completeAuthenticateWithRedirect].
 */
class SSOService {
  /**
   * Authenticates through [params]' provider: starts the redirect sign-in, asks for the provider's
   * page and waits until the callback completes it. Null waits for the redirect already under way
   * (a deferred SSO).
   */
  suspend fun authenticateWithRedirect(
    params: SignIn.AuthenticateWithRedirectParams? = null,
    ephemeral: Boolean = false,
  ): ClerkResult<OAuthResult, *> {
    // No params means joining the redirect under way. If none was ever started, a failure comes
    // back at once instead of a wait.
    if (params == null) return redirect.await()
    val strategy =
      when (params) {
        is SignIn.AuthenticateWithRedirectParams.OAuth -> params.provider.strategy
      }
    // A failed create is passed on as it is, before any redirect is requested or any earlier one
    // is cancelled.
    val signIn =
      when (val result = signInApi.create(mapOf("strategy" to strategy, "redirect_url" to REDIRECT_URL))) {
        is ClerkResult.Success -> result.value
        is ClerkResult.Failure -> return result
      }
    // Without a provider URL there is nothing for the app to open, so this fails without sending
    // RedirectRequested.
    val url =
      signIn.firstFactorVerification?.externalVerificationRedirectUrl
        ?: return redirectFailure("The sign-in has no provider page to open.")
    return redirect.open(url, ephemeral)
  }

  /**
   * Ends the redirect under way, as a sign-out does: its waiting sign-in fails with [message].
   * False when none was under way.
   */
  fun cancelRedirect(message: String? = null): Boolean = redirect.cancel(message)

  /**
   * The redirect's callback: reloads the client's sign-in with the [uri]'s nonce (null: the
   * browser came back without one); an account that is no user yet becomes a sign-up. The outcome
   * also ends the redirect under way.
   */
  suspend fun completeAuthenticateWithRedirect(uri: Uri?): ClerkResult<OAuthResult, *> =
    complete(uri).also { redirect.complete(it) }

  private suspend fun complete(uri: Uri?): ClerkResult<OAuthResult, *> {
    // The reload needs the nonce, so a callback without rotating_token_nonce fails. It still ends
    // the waiting redirect through completeAuthenticateWithRedirect.
    val nonce =
      uri?.getQueryParameter("rotating_token_nonce") ?: return redirectFailure("The sign-in was not authorized.")
    val signIn = Clerk.auth.currentSignIn ?: return redirectFailure("No sign-in is in progress.")
    val reloaded =
      when (val result = signInApi.get(signIn.id, nonce)) {
        is ClerkResult.Success -> result.value
        is ClerkResult.Failure -> return result
      }
    // Only "transferable" turns into a sign-up. Any other status, even an incomplete one, comes
    // back as a sign-in for the caller to route.
    if (reloaded.firstFactorVerification?.status != "transferable") {
      return ClerkResult.Success(OAuthResult(ResultType.SIGN_IN, signIn = reloaded))
    }
    // A failed sign-up is returned as it is, and the redirect ends with that failure.
    return when (val result = signUpApi.create(transfer = true)) {
      is ClerkResult.Success -> ClerkResult.Success(OAuthResult(ResultType.SIGN_UP, signUp = result.value))
      is ClerkResult.Failure -> result
    }
  }

  companion object {
    /** Where providers send the browser back to; the app routes it to [completeAuthenticateWithRedirect]. */
    const val REDIRECT_URL = "com.dradalin.ui://sso-callback"

    /**
     * Kept in the companion, so all SSOService instances share one redirect and the callback
     * reaches the waiter whichever instance handles it.
     */
    private val redirect = PendingRedirect<OAuthResult>()
  }
}
