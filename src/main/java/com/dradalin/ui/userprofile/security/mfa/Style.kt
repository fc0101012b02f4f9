package com.dradalin.ui.userprofile.security.mfa

import com.dradalin.api.phonenumber.PhoneNumber

/** What an MFA list item shows: an SMS phone number, the authenticator app or backup codes. */
internal sealed interface Style {
    /**
     * Only Sms carries data, its phone number; the other two are singletons.
     */
    data class Sms(val phoneNumber: PhoneNumber) : Style

    data object AuthenticatorApp : Style

    data object BackupCodes : Style
}
