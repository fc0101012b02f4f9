/*
 * Groups seven function properties into one data class so a caller hands over all of these
 * handlers as a single value.
 */
package com.dradalin.ui.userprofile.security

import com.dradalin.ui.userprofile.mfa.ViewType
import com.dradalin.ui.userprofile.security.password.PasswordAction
import com.dradalin.ui.userprofile.verify.VerifyBottomSheetMode

/**
 * No parameter has a default, so a caller must supply every handler when building an instance.
 */
data class BottomSheetCallbacks(
    val onClickMfaType: (ViewType) -> Unit,
    val onCurrentPasswordEntered: (String, action: PasswordAction) -> Unit,
    val onDismiss: () -> Unit,
    val onError: (error: String) -> Unit,
    val onAddPhoneNumber: () -> Unit,
    val onNavigateToBackupCodes: (backupCodes: List<String>) -> Unit,
    val onVerify: (mode: VerifyBottomSheetMode) -> Unit,
)
