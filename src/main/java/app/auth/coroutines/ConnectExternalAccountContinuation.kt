/*
 * Wraps an external account service; run suspends on connectExternalAccount with a null argument
 * and returns whatever that call yields.
 */
package app.auth.coroutines

import com.dradalin.api.externalaccount.ExternalAccountService

internal class ConnectExternalAccountContinuation(private val service: ExternalAccountService) {
  var first: Any? = null
  var second: Any? = null
  var third: Any? = null
  var fourth: Any? = null
  var fifth: Any? = null
  var result: Any? = null

  suspend fun run(): Any? = service.connectExternalAccount(null)
}
