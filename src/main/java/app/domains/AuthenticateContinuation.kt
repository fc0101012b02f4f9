/*
 * Awaits SSO redirect authentication with a null argument and returns its result untyped.
 */
package app.domains

import com.dradalin.api.sso.SSOService

internal suspend fun authenticateContinuation(service: SSOService): Any? = service.authenticateWithRedirect(null)
