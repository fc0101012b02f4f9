package com.dradalin.ui.userprofile.verify

import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.api.phonenumber.PhoneNumber
import kotlinx.serialization.Serializable

/**
 * Represents the different modes for the verification bottom sheet. Each mode corresponds to a
 * specific verification method and holds the necessary data for that method.
 */
@Serializable
sealed interface VerifyBottomSheetMode {
    /** Mode for verifying an email address. */
    @Serializable data class Email(val emailAddress: EmailAddress) : VerifyBottomSheetMode

    /** Mode for verifying a phone number. */
    @Serializable data class Phone(val phoneNumber: PhoneNumber) : VerifyBottomSheetMode

    /** Mode for verifying with a TOTP (Time-based One-Time Password). */
    @Serializable data object Totp : VerifyBottomSheetMode
}
