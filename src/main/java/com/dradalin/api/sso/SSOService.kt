package com.dradalin.api.sso

/** Runs and completes SSO redirects. */
class SSOService {
  suspend fun a(params: Any? = null): Any? = TODO("issue 8: SSO")

  suspend fun b(params: Any? = null): Any? = TODO("issue 8: SSO")

  suspend fun completeAuthenticateWithRedirect(uri: Any?): Any? = TODO("issue 8: SSO")
}
