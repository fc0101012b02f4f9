package com.dradalin.api.user

import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.phonenumber.PhoneNumber
import java.io.File

/** Updates the user's first name, last name and username. */
suspend fun User.update(
  firstName: String,
  lastName: String,
  username: String,
): ClerkResult<User, *> = TODO("issue 9: update user")

/** Uploads [file] as the user's profile image. */
suspend fun User.setProfileImage(file: File): ClerkResult<User, *> =
  TODO("issue 9: upload profile image")

/** Removes the user's authenticator app (TOTP) second factor. */
suspend fun User.deleteTotp(): ClerkResult<Unit, *> = TODO("issue 9: delete TOTP")

/** Replaces the user's backup codes with new ones and returns them. */
suspend fun User.regenerateBackupCodes(): ClerkResult<List<String>, *> =
  TODO("issue 9: regenerate backup codes")

/** Checks a code from the user's authenticator app to finish setting up TOTP. */
suspend fun User.attemptTotpVerification(code: String): ClerkResult<Unit, *> =
  TODO("issue 9: verify TOTP code")

/** Deletes the phone number from the user's account. */
suspend fun PhoneNumber.delete(): ClerkResult<Unit, *> = TODO("issue 9: delete phone number")

/** Makes the phone number the user's default second factor. */
suspend fun PhoneNumber.makeDefaultSecondFactor(): ClerkResult<PhoneNumber, *> =
  TODO("issue 9: make default second factor")

/** Sends a verification code to the phone number by SMS. */
suspend fun PhoneNumber.prepareVerification(): ClerkResult<PhoneNumber, *> =
  TODO("issue 9: send phone verification code")

/** Checks the SMS code sent to the phone number. */
suspend fun PhoneNumber.attemptVerification(code: String): ClerkResult<PhoneNumber, *> =
  TODO("issue 9: verify phone code")

/** Sends a verification code to the email address. */
suspend fun EmailAddress.prepareVerification(): ClerkResult<EmailAddress, *> =
  TODO("issue 9: send email verification code")

/** Checks the code sent to the email address. */
suspend fun EmailAddress.attemptVerification(code: String): ClerkResult<EmailAddress, *> =
  TODO("issue 9: verify email code")
