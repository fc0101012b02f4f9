package com.dradalin.api.user

import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.serialization.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.api.session.Session
import java.io.File
import kotlinx.serialization.Serializable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/** The signed-in user's own endpoints: profile, second factors, identifiers and sessions. */
internal interface UserProfileApi {
  /**
   * The fields go in a form-encoded PATCH body. User.update always sends first_name, last_name and
   * username together, so callers pass the current values of those they keep.
   */
  @FormUrlEncoded
  @PATCH("v1/me")
  suspend fun update(@FieldMap fields: Map<String, String>): ClerkResult<User, ClerkErrorResponse>

  @POST("v1/me/profile_image")
  suspend fun setProfileImage(@Body file: RequestBody): ClerkResult<User, ClerkErrorResponse>

  @DELETE("v1/me/totp") suspend fun deleteTotp(): ClerkResult<Unit, ClerkErrorResponse>

  @FormUrlEncoded
  @POST("v1/me/totp/attempt_verification")
  suspend fun attemptTotpVerification(@Field("code") code: String): ClerkResult<Unit, ClerkErrorResponse>

  /**
   * Each call issues a new set. The response wraps the codes, and regenerateBackupCodes unwraps
   * them.
   */
  @POST("v1/me/backup_codes") suspend fun createBackupCodes(): ClerkResult<BackupCodes, ClerkErrorResponse>

  @DELETE("v1/me/phone_numbers/{id}")
  suspend fun deletePhoneNumber(@Path("id") id: String): ClerkResult<Unit, ClerkErrorResponse>

  /**
   * Only default_second_factor is sent, and makeDefaultSecondFactor always passes true.
   */
  @FormUrlEncoded
  @PATCH("v1/me/phone_numbers/{id}")
  suspend fun updatePhoneNumber(
    @Path("id") id: String,
    @Field("default_second_factor") defaultSecondFactor: Boolean,
  ): ClerkResult<PhoneNumber, ClerkErrorResponse>

  /**
   * PhoneNumber.prepareVerification always sends the phone_code strategy.
   */
  @FormUrlEncoded
  @POST("v1/me/phone_numbers/{id}/prepare_verification")
  suspend fun preparePhoneNumberVerification(
    @Path("id") id: String,
    @Field("strategy") strategy: String,
  ): ClerkResult<PhoneNumber, ClerkErrorResponse>

  @FormUrlEncoded
  @POST("v1/me/phone_numbers/{id}/attempt_verification")
  suspend fun attemptPhoneNumberVerification(
    @Path("id") id: String,
    @Field("code") code: String,
  ): ClerkResult<PhoneNumber, ClerkErrorResponse>

  /**
   * EmailAddress.prepareVerification always sends the email_code strategy.
   */
  @FormUrlEncoded
  @POST("v1/me/email_addresses/{id}/prepare_verification")
  suspend fun prepareEmailAddressVerification(
    @Path("id") id: String,
    @Field("strategy") strategy: String,
  ): ClerkResult<EmailAddress, ClerkErrorResponse>

  @FormUrlEncoded
  @POST("v1/me/email_addresses/{id}/attempt_verification")
  suspend fun attemptEmailAddressVerification(
    @Path("id") id: String,
    @Field("code") code: String,
  ): ClerkResult<EmailAddress, ClerkErrorResponse>

  @GET("v1/me/sessions/active") suspend fun activeSessions(): ClerkResult<List<Session>, ClerkErrorResponse>

  @POST("v1/me/sessions/{id}/revoke")
  suspend fun revokeSession(@Path("id") id: String): ClerkResult<Session, ClerkErrorResponse>
}

/** The server's answer to a backup code regeneration. */
@Serializable internal data class BackupCodes(val codes: List<String>)

/**
 * A getter, so ClerkApi.service() is called on every access rather than once.
 */
internal val userProfileApi: UserProfileApi
  get() = ClerkApi.service()

/** Updates the user's first name, last name and username. */
suspend fun User.update(
  firstName: String,
  lastName: String,
  username: String,
): ClerkResult<User, *> =
  userProfileApi.update(mapOf("first_name" to firstName, "last_name" to lastName, "username" to username))

/** Uploads [file] as the user's profile image. */
suspend fun User.setProfileImage(file: File): ClerkResult<User, *> =
  userProfileApi.setProfileImage(file.asRequestBody("image/*".toMediaType()))

/** Removes the user's authenticator app (TOTP) second factor. */
suspend fun User.deleteTotp(): ClerkResult<Unit, *> = userProfileApi.deleteTotp()

/** Replaces the user's backup codes with new ones and returns them. */
suspend fun User.regenerateBackupCodes(): ClerkResult<List<String>, *> =
  when (val result = userProfileApi.createBackupCodes()) {
    is ClerkResult.Success -> ClerkResult.Success(result.value.codes)
    is ClerkResult.Failure -> result
  }

/** Checks a code from the user's authenticator app to finish setting up TOTP. */
suspend fun User.attemptTotpVerification(code: String): ClerkResult<Unit, *> =
  userProfileApi.attemptTotpVerification(code)

/** Deletes the phone number from the user's account. */
suspend fun PhoneNumber.delete(): ClerkResult<Unit, *> = userProfileApi.deletePhoneNumber(id)

/** Makes the phone number the user's default second factor. */
suspend fun PhoneNumber.makeDefaultSecondFactor(): ClerkResult<PhoneNumber, *> =
  userProfileApi.updatePhoneNumber(id, defaultSecondFactor = true)

/** Sends a verification code to the phone number by SMS. */
suspend fun PhoneNumber.prepareVerification(): ClerkResult<PhoneNumber, *> =
  userProfileApi.preparePhoneNumberVerification(id, "phone_code")

/** Checks the SMS code sent to the phone number. */
suspend fun PhoneNumber.attemptVerification(code: String): ClerkResult<PhoneNumber, *> =
  userProfileApi.attemptPhoneNumberVerification(id, code)

/** Sends a verification code to the email address. */
suspend fun EmailAddress.prepareVerification(): ClerkResult<EmailAddress, *> =
  userProfileApi.prepareEmailAddressVerification(id, "email_code")

/** Checks the code sent to the email address. */
suspend fun EmailAddress.attemptVerification(code: String): ClerkResult<EmailAddress, *> =
  userProfileApi.attemptEmailAddressVerification(id, code)
