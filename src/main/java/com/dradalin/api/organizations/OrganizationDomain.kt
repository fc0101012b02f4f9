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
  /**
   * status holds the server's verification state; only "verified" counts in isVerified.
   */
  @Serializable data class Verification(val status: String, val strategy: String? = null)

  /**
   * False when verification is absent and for every status other than the exact string "verified".
   */
  val isVerified: Boolean
    get() = verification?.status == "verified"

  /**
   * Parsed again on each read. A mode this client does not know keeps its text in Unknown instead
   * of failing.
   */
  val enrollmentModeType: EnrollmentMode
    get() = EnrollmentMode.fromRaw(enrollmentMode)

  /** How users of a verified domain join the organization. */
  sealed class EnrollmentMode(val rawValue: String) {
    data object ManualInvitation : EnrollmentMode("manual_invitation")

    data object AutomaticInvitation : EnrollmentMode("automatic_invitation")

    data object AutomaticSuggestion : EnrollmentMode("automatic_suggestion")

    // A plain class, so two Unknown values with the same text are not equal. rawValue is kept so
    // updateEnrollmentMode can send it back unchanged.
    class Unknown(rawValue: String) : EnrollmentMode(rawValue)

    companion object {
      /**
       * Matches exactly and case-sensitively. "automatic_suggestion" gives AutomaticSuggestion,
       * while "Automatic_Suggestion" or "" gives Unknown.
       */
      fun fromRaw(raw: String): EnrollmentMode =
        listOf(ManualInvitation, AutomaticInvitation, AutomaticSuggestion).firstOrNull {
          it.rawValue == raw
        } ?: Unknown(raw)
    }
  }
}

/** Deletes the domain from its organization. */
suspend fun OrganizationDomain.delete(): ClerkResult<Unit, *> =
  when (val result = organizationDomainApi.delete(organizationId, id)) {
    is ClerkResult.Success -> ClerkResult.Success(Unit)
    is ClerkResult.Failure -> result
  }

/** Sends a code to [email], an address in this domain, to prove the organization's affiliation. */
suspend fun OrganizationDomain.sendEmailCode(email: String): ClerkResult<OrganizationDomain, *> =
  organizationDomainApi.prepareAffiliationVerification(organizationId, id, email)

/** Checks the code sent to the affiliation email address; on success the domain is verified. */
suspend fun OrganizationDomain.verifyCode(code: String): ClerkResult<OrganizationDomain, *> =
  organizationDomainApi.attemptAffiliationVerification(organizationId, id, code)

/** Sets how users with an address in this domain join the organization. */
suspend fun OrganizationDomain.updateEnrollmentMode(
  mode: OrganizationDomain.EnrollmentMode
): ClerkResult<OrganizationDomain, *> = organizationDomainApi.updateEnrollmentMode(organizationId, id, mode.rawValue)
