/*
 * Wraps a String callback as a suspend function that calls it directly.
 */
package signin.factorcode

fun suspendConversion2Reference(callback: (String) -> Unit): suspend (String) -> Unit = callback::invoke
