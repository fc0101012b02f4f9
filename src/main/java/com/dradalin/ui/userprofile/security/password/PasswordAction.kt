package com.dradalin.ui.userprofile.security.password

/** What the password sheet does once the current password is entered. */
enum class PasswordAction {
    Add,
    Reset,
}
