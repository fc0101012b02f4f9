package com.dradalin.api.organizations

import com.dradalin.api.network.serialization.ClerkResult
import kotlinx.serialization.Serializable

/** An organization the user belongs to or can join. */
@Serializable
data class Organization(
  val id: String,
  val name: String,
  val slug: String? = null,
  val imageUrl: String? = null,
  val hasImage: Boolean = false,
  val membersCount: Int = 0,
) {
  /**
   * Lives on the companion so callers can create an organization without having one yet.
   */
  companion object {
    /** Creates an organization with the signed-in user as its admin. */
    suspend fun create(name: String, slug: String? = null): ClerkResult<Organization, *> =
      organizationListApi.create(name, slug)
  }
}

/** The signed-in user's membership in an organization. */
@Serializable
data class OrganizationMembership(
  val id: String,
  val organization: Organization? = null,
  val role: String = "",
  val roleName: String? = null,
  val permissions: List<String> = emptyList(),
  val publicUserData: PublicUserData? = null,
) {
  /**
   * userId is the key that updateRole puts in the request path, so it is required here while the
   * other fields may be absent.
   */
  @Serializable
  data class PublicUserData(
    val userId: String,
    val identifier: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val imageUrl: String? = null,
  )

  /**
   * Checks the permission key itself, not the role. A custom role holding this permission gives
   * true, and a role without it gives false.
   */
  val canManageMemberships: Boolean
    get() = "org:sys_memberships:manage" in permissions
}

/** A request of a user to join an organization. */
@Serializable
data class OrganizationMembershipRequest(
  val id: String,
  val organizationId: String,
  val status: String,
  val publicUserData: OrganizationMembership.PublicUserData? = null,
)

/** An invitation sent by an organization to an email address. */
@Serializable
data class OrganizationInvitation(
  val id: String,
  val emailAddress: String,
  val organizationId: String,
  val role: String,
  val status: String,
)

/** An organization invitation as the invited user sees it. */
@Serializable
data class UserOrganizationInvitation(
  val id: String,
  val emailAddress: String,
  val role: String,
  val status: String,
  val publicOrganizationData: PublicOrganizationData? = null,
)

/** An organization suggested to the user by their verified email domain. */
@Serializable
data class OrganizationSuggestion(
  val id: String,
  val status: String,
  val publicOrganizationData: PublicOrganizationData? = null,
)

/**
 * The organization fields shown to a user outside the organization. Invitations to the user and
 * suggestions share this type.
 */
@Serializable
data class PublicOrganizationData(
  val id: String,
  val name: String,
  val slug: String? = null,
  val imageUrl: String? = null,
)

/** A role that members of an organization can have. */
@Serializable
data class Role(val id: String, val key: String, val name: String, val description: String? = null)

/** Suggested name and slug for a new organization. */
@Serializable
data class OrganizationCreationDefaults(val name: String? = null, val slug: String? = null)

/**
 * The path needs the organization's id as well as the request's own id. organizationId comes from
 * the request, not from a loaded Organization.
 */
suspend fun OrganizationMembershipRequest.accept(): ClerkResult<OrganizationMembershipRequest, *> =
  membersApi.acceptMembershipRequest(organizationId, id)

/**
 * Takes the same path shape as accept; only the final step differs.
 */
suspend fun OrganizationMembershipRequest.reject(): ClerkResult<OrganizationMembershipRequest, *> =
  membersApi.rejectMembershipRequest(organizationId, id)

/**
 * Goes through the user's own suggestion endpoint, keyed by the suggestion id alone, with no
 * organization id.
 */
suspend fun OrganizationSuggestion.accept(): ClerkResult<OrganizationSuggestion, *> =
  organizationListApi.acceptSuggestion(id)

suspend fun OrganizationInvitation.revoke(): ClerkResult<OrganizationInvitation, *> =
  membersApi.revokeInvitation(organizationId, id)

/**
 * [userId] is the member's user id, not the membership id; the server keys the membership path by
 * user.
 */
suspend fun Organization.removeMember(userId: String): ClerkResult<OrganizationMembership, *> =
  membersApi.removeMember(id, userId)

/** Gives the member [role]; [permission] is not sent: the server derives permissions from the role. */
suspend fun OrganizationMembership.updateMembership(
  role: String,
  permission: String,
): ClerkResult<OrganizationMembership, *> = updateRole(role)

/**
 * Returns every role in one response, with no limit or offset.
 */
suspend fun Organization.getRoles(): ClerkResult<List<Role>, *> = membersApi.roles(id)

suspend fun Organization.bulkCreateInvitations(
  emailAddresses: List<String>,
  role: String,
): ClerkResult<List<OrganizationInvitation>, *> =
  membersApi.createInvitations(id, emailAddresses.joinToString(","), role)

