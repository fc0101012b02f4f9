/*
 * Adapts a plain (String) -> Unit callback to a suspend function type that invokes it.
 */
package signin.factorcode

fun suspendConversion10Reference(callback: (String) -> Unit): suspend (String) -> Unit = callback::invoke
