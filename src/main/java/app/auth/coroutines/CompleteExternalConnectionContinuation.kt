/*
 * Wraps an external account service so that run suspends on its completeExternalConnection call
 * and hands back the outcome as Any?.
 */
package app.auth.coroutines

import com.dradalin.api.externalaccount.ExternalAccountService
import kotlinx.coroutines.CompletableDeferred

internal class CompleteExternalConnectionContinuation(
    private val service: ExternalAccountService
) {
  var token: String? = null
  var deferred: CompletableDeferred<Any?>? = null
  var result: Any? = null

  suspend fun run(): Any? = service.completeExternalConnection()
}
