/*
 * Drops the top back-stack entry; an empty stack is left unchanged.
 */
package app.clerk.actions

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

internal suspend fun popBackStackAction(stack: NavBackStack<NavKey>) {
  stack.removeLastOrNull()
}
