/*
 * Checks a session state on demand and fires a callback only when a session is present and does
 * not require forced MFA.
 */
package ui.session

import androidx.compose.runtime.State
import com.dradalin.api.session.Session
import com.dradalin.api.session.requiresForcedMfa

internal class ForcedMfaCheck(
    private val sessionState: State<Session?>,
    private val callback: () -> Unit,
) {
    fun check() {
        // With no session yet, the check ends here, and the callback is not called.
        val session = sessionState.value ?: return
        if (!session.requiresForcedMfa) {
            callback()
        }
    }
}
