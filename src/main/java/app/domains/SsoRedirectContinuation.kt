/*
 * Awaits cancellation of the SSO redirect with a null argument and returns its untyped result.
 */
package app.domains

import com.dradalin.api.sso.SSOService

internal suspend fun ssoRedirectContinuation(service: SSOService): Any? = service.cancelRedirect(null)
