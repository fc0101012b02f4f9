package com.dradalin.api.externalaccount

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.sso.PendingRedirect
import com.dradalin.api.sso.SSOService
import com.dradalin.api.sso.redirectFailure

/**
 * Connects external (OAuth) accounts to the signed-in user through the provider's redirect, like
 * [SSOService] does for sign-ins; the app calls [completeExternalConnection] on the callback.
 */
class ExternalAccountService {
  /**
   * Connects [params]' provider: creates the account, asks for the provider's page and waits until
   * [completeExternalConnection] ends it. Null waits for the connection already under way.
   */
  suspend fun connectExternalAccount(params: ConnectExternalAccountParams?): ClerkResult<ExternalAccount, *> {
    // A null params joins the connection already open instead of starting a new one.
    if (params == null) return connection.await()
    val account =
      when (val result = externalAccountApi.create(params.provider.strategy, SSOService.REDIRECT_URL)) {
        is ClerkResult.Success -> result.value
        is ClerkResult.Failure -> return result
      }
    // Without a provider page there is nothing to open, even though the account was already
    // created on the server.
    val url =
      account.verification?.externalVerificationRedirectUrl
        ?: return redirectFailure("The account has no provider page to open.")
    // Stored before opening so the callback can find the account. It lives in the companion, so
    // every instance shares it.
    pendingAccountId = account.id
    return connection.open(url, ephemeral = false)
  }

  /**
   * The connection's callback: reloads the account under way; it is connected once its provider
   * authorized it. The outcome also ends the connection under way.
   */
  suspend fun completeExternalConnection(): ClerkResult<ExternalAccount, *> {
    // A callback with no connection under way fails without making a request.
    val id = pendingAccountId ?: return redirectFailure("No account connection is under way.")
    val result =
      when (val reloaded = externalAccountApi.get(id)) {
        is ClerkResult.Success ->
          if (reloaded.value.verification?.status == "verified") reloaded
          else redirectFailure("The provider did not authorize the connection.")
        is ClerkResult.Failure -> reloaded
      }
    // Cleared whatever the outcome, so a repeated callback fails instead of reloading again.
    pendingAccountId = null
    // Wakes whoever awaits the connection, passing the same result returned here.
    connection.complete(result)
    return result
  }

  private companion object {
    @Volatile var pendingAccountId: String? = null

    val connection = PendingRedirect<ExternalAccount>()
  }
}
