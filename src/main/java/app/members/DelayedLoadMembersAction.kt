/*
 * Suspending action that reloads members from the first page after a short pause.
 */
package app.members

import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel
import kotlinx.coroutines.delay

private class DelayedLoadMembersAction(
  private val model: OrganizationMembersViewModel,
) : suspend () -> Unit {
  override suspend fun invoke() {
    // Waits 300 ms, suspending rather than blocking the thread.
    delay(300)
    model.loadMembers(reset = true)
  }
}
