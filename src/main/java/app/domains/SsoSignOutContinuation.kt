/*
 * Awaits cancellation of the SSO redirect using the method's default arguments and returns the
 * result untyped.
 */
package app.domains

import com.dradalin.api.sso.SSOService

internal suspend fun ssoSignOutContinuation(service: SSOService): Any? = service.cancelRedirect()
