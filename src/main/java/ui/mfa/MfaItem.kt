package ui.mfa

import com.dradalin.ui.userprofile.security.mfa.Style

/** An MFA list item and whether it is the default second factor. */
internal data class MfaItem(
    val style: Style,
    val isDefault: Boolean = false,
)
