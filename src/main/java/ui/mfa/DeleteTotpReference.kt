/*
 * Wraps the MFA view model's TOTP deletion as a no-argument function value.
 */
package ui.mfa

import com.dradalin.ui.userprofile.security.mfa.UserProfileMfaViewModel

internal class DeleteTotpReference(
    private val model: UserProfileMfaViewModel,
) : () -> Unit {
    override fun invoke() {
        model.deleteTotp()
    }
}
