/*
 * Exposes a String callback as a suspend function forwarding every call.
 */
package signin.factorcode

fun suspendConversion6Reference(callback: (String) -> Unit): suspend (String) -> Unit = callback::invoke
