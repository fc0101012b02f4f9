/*
 * Gives a String callback a suspend signature; calls pass through to it.
 */
package signin.factorcode

fun suspendConversion4Reference(callback: (String) -> Unit): suspend (String) -> Unit = callback::invoke
