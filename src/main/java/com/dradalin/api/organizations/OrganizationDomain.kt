package com.dradalin.api.organizations

import com.dradalin.api.network.serialization.ClerkResult
import kotlinx.serialization.Serializable

/** An email domain of an organization, used for automatic enrollment once verified. */
@Serializable
data class OrganizationDomain(
  val id: String,
  val organizationId: String,
  val name: String,
  val enrollmentMode: String,
  val verification: Verification? = null,
  val affiliationEmailAddress: String? = null,
) {
  @Serializable data class Verification(val status: String, val strategy: String? = null)

  val isVerified: Boolean
    get() = verification?.status == "verified"

  val enrollmentModeType: EnrollmentMode
    get() = EnrollmentMode.fromRaw(enrollmentMode)

  /** How users of a verified domain join the organization. */
  sealed class EnrollmentMode(val rawValue: String) {
    data object ManualInvitation : EnrollmentMode("manual_invitation")

    data object AutomaticInvitation : EnrollmentMode("automatic_invitation")

    data object AutomaticSuggestion : EnrollmentMode("automatic_suggestion")

    class Unknown(rawValue: String) : EnrollmentMode(rawValue)

    companion object {
      fun fromRaw(raw: String): EnrollmentMode =
        listOf(ManualInvitation, AutomaticInvitation, AutomaticSuggestion).firstOrNull {
          it.rawValue == raw
        } ?: Unknown(raw)
    }
  }
}

suspend fun OrganizationDomain.delete(): ClerkResult<Unit, *> = TODO("issue 5: verified domains")

suspend fun OrganizationDomain.sendEmailCode(email: String): ClerkResult<OrganizationDomain, *> =
  TODO("issue 5: verified domains")

suspend fun OrganizationDomain.verifyCode(code: String): ClerkResult<OrganizationDomain, *> =
  TODO("issue 5: verified domains")

suspend fun OrganizationDomain.updateEnrollmentMode(
  mode: OrganizationDomain.EnrollmentMode
): ClerkResult<OrganizationDomain, *> = TODO("issue 5: verified domains")
