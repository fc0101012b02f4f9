package com.dradalin.api.user

import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.OrganizationCreationDefaults
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.api.organizations.organizationListApi
import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.api.session.Session
import kotlinx.serialization.Serializable

/** The signed-in user. */
@Serializable
data class User(
  val id: String,
  val firstName: String? = null,
  val lastName: String? = null,
  val username: String? = null,
  val imageUrl: String? = null,
  val emailAddresses: List<EmailAddress>? = null,
  val phoneNumbers: List<PhoneNumber>? = null,
  val primaryEmailAddressId: String? = null,
  val createOrganizationEnabled: Boolean? = null,
  val organizationMemberships: List<OrganizationMembership> = emptyList(),
)

/** First and last name joined by a space, blank when the user has neither. */
fun User.fullName(): String = listOfNotNull(firstName, lastName).joinToString(" ").trim()

/** A page of a paginated list. */
@Serializable
data class ClerkPaginatedResponse<T>(val data: List<T> = emptyList(), val totalCount: Int = 0)

/** The user's active sessions across devices. */
suspend fun User.activeSessions(): ClerkResult<List<Session>, *> = userProfileApi.activeSessions()

/** The suggested name and slug for the user's first organization. */
suspend fun User.getOrganizationCreationDefaults(): ClerkResult<OrganizationCreationDefaults, *> =
  organizationListApi.creationDefaults()

/** The user's organization invitations in the given status, one page. */
suspend fun User.getOrganizationInvitations(
  limit: Int,
  offset: Int,
  status: String,
): ClerkResult<ClerkPaginatedResponse<UserOrganizationInvitation>, *> =
  organizationListApi.invitations(limit, offset, status)
