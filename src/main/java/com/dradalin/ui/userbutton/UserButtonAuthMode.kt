package com.dradalin.ui.userbutton

/** Why the user button opened the auth flow. */
enum class UserButtonAuthMode {
    /** To sign in to another account. */
    AddAccount,

    /** To set up the second factor the session must have (forced MFA). */
    ForcedMfa,
}

/**
 * Whether the auth flow closes now that the forced MFA is resolved ([shouldDismiss]): only when it
 * was opened for that, never while an account is being added.
 */
fun shouldDismissAuthWhenMfaResolved(mode: UserButtonAuthMode, shouldDismiss: Boolean): Boolean =
    mode == UserButtonAuthMode.ForcedMfa && shouldDismiss
