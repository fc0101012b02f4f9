/*
 * Triggers a refresh of the Clerk client from a suspending context.
 */
package app.clerk.actions

import com.dradalin.api.Clerk

internal suspend fun refreshClientAction() {
  Clerk.refreshClient()
}
