/*
 * Awaits completion of the SSO redirect with a null argument and returns its untyped result.
 */
package app.domains

import com.dradalin.api.sso.SSOService

internal suspend fun completeRedirectContinuation(service: SSOService): Any? =
  service.completeAuthenticateWithRedirect(null)
