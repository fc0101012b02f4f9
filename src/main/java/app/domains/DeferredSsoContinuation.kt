/*
 * Awaits SSO redirect authentication using the method's default arguments and returns its untyped
 * result.
 */
package app.domains

import com.dradalin.api.sso.SSOService

internal suspend fun deferredSsoContinuation(service: SSOService): Any? = service.authenticateWithRedirect()
