package app.userprofile

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

/** Pops one level off the user-profile navigation back stack. */
internal fun popBackStackTask(backStack: NavBackStack<NavKey>) {
  // An empty back stack is left unchanged rather than throwing.
  backStack.removeLastOrNull()
}
