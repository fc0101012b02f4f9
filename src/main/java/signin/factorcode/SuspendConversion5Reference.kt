/*
 * Gives a SignIn callback a suspend signature; calls pass through to it.
 */
package signin.factorcode

import com.dradalin.api.signin.SignIn

fun suspendConversion5Reference(callback: (SignIn) -> Unit): suspend (SignIn) -> Unit = callback::invoke
