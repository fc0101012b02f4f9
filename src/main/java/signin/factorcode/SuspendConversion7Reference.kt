/*
 * Exposes a SignIn callback as a suspend function forwarding every call.
 */
package signin.factorcode

import com.dradalin.api.signin.SignIn

fun suspendConversion7Reference(callback: (SignIn) -> Unit): suspend (SignIn) -> Unit = callback::invoke
