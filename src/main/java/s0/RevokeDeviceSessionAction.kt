/*
 * Revokes the given session, then updates the device screen. On success it refetches the signed-in
 * user's active sessions before reloading devices. On failure it hands the failure to the view
 * model for display.
 */
package s0

import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.session.Session
import com.dradalin.api.session.revoke
import com.dradalin.api.user.activeSessions
import com.dradalin.ui.userprofile.security.device.DeviceViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Revokes a device session and refreshes session state. */
internal class RevokeDeviceSessionAction(
    private val session: Session,
    private val model: DeviceViewModel,
) {
    suspend operator fun invoke() {
        val result = session.revoke()
        if (result is ClerkResult.Success) {
            // Reload the current user's active sessions
            Clerk.user?.activeSessions()
            // Model calls run on the main dispatcher, whatever context invoked this action.
            withContext(Dispatchers.Main) { model.reloadDevices() }
        }
        if (result is ClerkResult.Failure) {
            withContext(Dispatchers.Main) { model.showRevokeError(result) }
        }
    }
}
