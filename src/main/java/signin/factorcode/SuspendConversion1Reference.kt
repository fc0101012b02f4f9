/*
 * Adapts a plain (SignIn) -> Unit callback to a suspend function type that invokes it.
 */
package signin.factorcode

import com.dradalin.api.signin.SignIn

fun suspendConversion1Reference(callback: (SignIn) -> Unit): suspend (SignIn) -> Unit = callback::invoke
