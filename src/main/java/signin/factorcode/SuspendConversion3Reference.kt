/*
 * Wraps a SignIn callback as a suspend function that calls it directly.
 */
package signin.factorcode

import com.dradalin.api.signin.SignIn

fun suspendConversion3Reference(callback: (SignIn) -> Unit): suspend (SignIn) -> Unit = callback::invoke
