/*
 * Holds one fixed string and passes it to the stored callback on each invoke.
 */
package ui.action

private class StringCallbackInvoker(
    private val value: String,
    private val callback: (String) -> Unit,
) {
    fun invoke() {
        callback(value)
    }
}
