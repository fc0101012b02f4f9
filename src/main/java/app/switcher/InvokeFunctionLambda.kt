/*
 * Wraps a plain callback so it can be invoked from suspending code.
 */
package app.switcher

internal class InvokeFunctionLambda(
    private val action: () -> Unit,
) {
    suspend operator fun invoke() {
        action()
    }
}
