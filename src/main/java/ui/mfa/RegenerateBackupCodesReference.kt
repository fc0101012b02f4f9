/*
 * Wraps the MFA view model's backup code regeneration as a no-argument function value.
 */
package ui.mfa

import com.dradalin.ui.userprofile.security.mfa.UserProfileMfaViewModel

internal class RegenerateBackupCodesReference(
    private val model: UserProfileMfaViewModel,
) : () -> Unit {
    override fun invoke() {
        model.regenerateBackupCodes()
    }
}
