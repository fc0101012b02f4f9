/*
 * Turns the MFA view model's makeDefaultSecondFactor into a function value taking a nullable
 * PhoneNumber, which is forwarded unchanged, null included.
 */
package ui.mfa

import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.ui.userprofile.security.mfa.UserProfileMfaViewModel

internal class MakeDefaultSecondFactorReference(
    private val model: UserProfileMfaViewModel,
) : (PhoneNumber?) -> Unit {
    override fun invoke(phoneNumber: PhoneNumber?) {
        model.makeDefaultSecondFactor(
            phoneNumber,
        )
    }
}
