package com.dradalin.ui.userprofile.mfa

/** A kind of second factor the user can choose to add. */
enum class ViewType {
    /**
     * Declaration order fixes `entries` and `ordinal`.
     */
    Sms,
    AuthenticatorApp,
    BackupCodes,
}
