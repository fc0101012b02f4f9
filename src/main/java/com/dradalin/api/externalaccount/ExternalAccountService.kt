package com.dradalin.api.externalaccount

/** Connects external (OAuth) accounts to the signed-in user. */
class ExternalAccountService {
  suspend fun completeExternalConnection(): Any? = TODO("issue 8: external accounts")

  suspend fun connectExternalAccount(params: Any?): Any? = TODO("issue 8: external accounts")
}
