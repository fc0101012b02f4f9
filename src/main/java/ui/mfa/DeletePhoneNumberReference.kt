/*
 * Turns the MFA view model's phone-number deletion into a function value that takes a PhoneNumber
 * and forwards it unchanged.
 */
package ui.mfa

import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.ui.userprofile.security.mfa.UserProfileMfaViewModel

internal class DeletePhoneNumberReference(
    private val model: UserProfileMfaViewModel,
) : (PhoneNumber) -> Unit {
    override fun invoke(phoneNumber: PhoneNumber) {
        model.deletePhoneNumber(
            phoneNumber,
        )
    }
}
