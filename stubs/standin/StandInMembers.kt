package standin

import com.dradalin.api.organizations.OrganizationInvitation
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.OrganizationMembershipRequest
import com.dradalin.api.organizations.Role
import com.dradalin.api.user.ClerkPaginatedResponse

/** Stand-in state for the members endpoints: the instance's roles, invitations and membership requests. */
class MembersState {
  class InvitationState(
    val id: String,
    val organizationId: String,
    val emailAddress: String,
    val role: String,
    var status: String = "pending",
  )

  class RequestState(val id: String, val organizationId: String, val userId: String, var status: String = "pending")

  val roles =
    mutableListOf(
      Role("role_admin", "org:admin", "Admin", "Can manage the organization and its members"),
      Role("role_member", "org:member", "Member", "Can see the organization's members"),
    )
  val invitations = mutableListOf<InvitationState>()
  val requests = mutableListOf<RequestState>()
}

private const val READ = "org:sys_memberships:read"
private const val MANAGE = "org:sys_memberships:manage"
private val emailPattern = Regex("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+")

/** Adds [userId] to the organization with [role] (tests' set-up). */
fun StandInAuthServer.addOrganizationMember(
  organizationId: String,
  userId: String,
  role: String = "org:member",
): StandInAuthServer.MembershipState =
  synchronized(this) {
    StandInAuthServer.MembershipState(nextId("orgmem"), organizationId, userId, role).also { memberships += it }
  }

/** [userId] asks to join the organization, as a user with a matching verified domain does. */
fun StandInAuthServer.requestToJoin(organizationId: String, userId: String): MembersState.RequestState =
  synchronized(this) {
    MembersState.RequestState(nextId("orgreq"), organizationId, userId).also { membersState.requests += it }
  }

/** Invites [emailAddress] to the organization with [role], as another admin would. */
fun StandInAuthServer.inviteToOrganization(
  organizationId: String,
  emailAddress: String,
  role: String = "org:member",
): MembersState.InvitationState =
  synchronized(this) { createInvitations(organizationId, listOf(emailAddress), role).single() }

/** Routes of the members endpoints (memberships, invitations, membership requests, roles). */
internal fun StandInAuthServer.membersRoutes() {
  route("GET", "v1/organizations/{id}/memberships") { call ->
    val organizationId = call.pathParams[0]
    requirePermission(call, organizationId, READ)
    val query = call.params["query"]?.trim()?.lowercase().orEmpty()
    val found =
      memberships.filter { it.organizationId == organizationId }.map(::membershipOf).filter { membership ->
        val user = membership.publicUserData
        listOfNotNull(user?.identifier, user?.firstName, user?.lastName).any { query in it.lowercase() }
      }
    encode(page(call, found))
  }
  route("PATCH", "v1/organizations/{id}/memberships/{user}") { call ->
    requirePermission(call, call.pathParams[0], MANAGE)
    val role = call.param("role")
    if (membersState.roles.none { it.key == role }) {
      throw StandInError(422, "form_param_value_invalid", "$role is not a role of this instance.")
    }
    val membership = memberOf(call.pathParams[0], call.pathParams[1])
    membership.role = role
    encode(membershipOf(membership))
  }
  route("DELETE", "v1/organizations/{id}/memberships/{user}") { call ->
    val userId = requirePermission(call, call.pathParams[0], MANAGE)
    if (call.pathParams[1] == userId) {
      throw StandInError(403, "cannot_remove_self", "You cannot remove yourself; leave the organization instead.")
    }
    val membership = memberOf(call.pathParams[0], call.pathParams[1])
    val removed = membershipOf(membership)
    memberships -= membership
    encode(removed)
  }
  route("GET", "v1/organizations/{id}/invitations") { call ->
    val organizationId = call.pathParams[0]
    requirePermission(call, organizationId, MANAGE)
    val status = call.params["status"]
    val found =
      membersState.invitations
        .filter { it.organizationId == organizationId && (status == null || it.status == status) }
        .map(::invitationOf)
    encode(page(call, found))
  }
  route("POST", "v1/organizations/{id}/invitations/bulk") { call ->
    requirePermission(call, call.pathParams[0], MANAGE)
    val addresses = call.param("email_address").split(',').map { it.trim() }.filter { it.isNotEmpty() }
    encode(createInvitations(call.pathParams[0], addresses, call.param("role")).map(::invitationOf))
  }
  route("POST", "v1/organizations/{id}/invitations/{invitation}/revoke") { call ->
    requirePermission(call, call.pathParams[0], MANAGE)
    val invitation =
      membersState.invitations.firstOrNull { it.id == call.pathParams[1] && it.organizationId == call.pathParams[0] }
        ?: throw StandInError(404, "resource_not_found", "Invitation not found")
    if (invitation.status != "pending") {
      throw StandInError(422, "invitation_not_pending", "Only pending invitations can be revoked.")
    }
    invitation.status = "revoked"
    encode(invitationOf(invitation))
  }
  route("GET", "v1/organizations/{id}/membership_requests") { call ->
    val organizationId = call.pathParams[0]
    requirePermission(call, organizationId, MANAGE)
    val status = call.params["status"]
    val found =
      membersState.requests
        .filter { it.organizationId == organizationId && (status == null || it.status == status) }
        .map(::requestOf)
    encode(page(call, found))
  }
  route("POST", "v1/organizations/{id}/membership_requests/{request}/accept") { call ->
    val request = pendingRequest(call)
    request.status = "accepted"
    if (memberships.none { it.organizationId == request.organizationId && it.userId == request.userId }) {
      memberships += StandInAuthServer.MembershipState(nextId("orgmem"), request.organizationId, request.userId, "org:member")
    }
    encode(requestOf(request))
  }
  route("POST", "v1/organizations/{id}/membership_requests/{request}/reject") { call ->
    val request = pendingRequest(call)
    request.status = "rejected"
    encode(requestOf(request))
  }
  route("GET", "v1/organizations/{id}/roles") { call ->
    requirePermission(call, call.pathParams[0], READ)
    encode(membersState.roles.toList())
  }
}

/** The caller's user id, when they are a member of the organization with [permission]. */
private fun StandInAuthServer.requirePermission(call: StandInCall, organizationId: String, permission: String): String {
  val userId = activeUserId(call)
  if (organizationId !in organizations) throw StandInError(404, "resource_not_found", "Organization not found")
  val membership =
    memberships.firstOrNull { it.organizationId == organizationId && it.userId == userId }
      ?: throw StandInError(403, "not_a_member_in_organization", "You are not a member of this organization.")
  if (permission !in permissionsOf(membership.role)) {
    throw StandInError(403, "missing_permissions", "You do not have permission to perform this action.")
  }
  return userId
}

private fun StandInAuthServer.memberOf(organizationId: String, userId: String) =
  memberships.firstOrNull { it.organizationId == organizationId && it.userId == userId }
    ?: throw StandInError(404, "resource_not_found", "Membership not found")

private fun StandInAuthServer.pendingRequest(call: StandInCall): MembersState.RequestState {
  requirePermission(call, call.pathParams[0], MANAGE)
  val request =
    membersState.requests.firstOrNull { it.id == call.pathParams[1] && it.organizationId == call.pathParams[0] }
      ?: throw StandInError(404, "resource_not_found", "Membership request not found")
  if (request.status != "pending") {
    throw StandInError(422, "membership_request_not_pending", "This request has already been answered.")
  }
  return request
}

/** Checks every address first, so that one refused address invites nobody. */
private fun StandInAuthServer.createInvitations(
  organizationId: String,
  addresses: List<String>,
  role: String,
): List<MembersState.InvitationState> {
  if (addresses.isEmpty()) throw StandInError(422, "form_param_missing", "Enter at least one email address.")
  if (membersState.roles.none { it.key == role }) {
    throw StandInError(422, "form_param_value_invalid", "$role is not a role of this instance.")
  }
  addresses.forEach { address ->
    if (!emailPattern.matches(address)) {
      throw StandInError(422, "form_param_format_invalid", "$address is not a valid email address.")
    }
    val member = userByIdentifier(address)?.user?.id
    if (memberships.any { it.organizationId == organizationId && it.userId == member }) {
      throw StandInError(422, "already_a_member_in_organization", "$address is already a member of the organization.")
    }
    if (membersState.invitations.any {
        it.organizationId == organizationId && it.status == "pending" && it.emailAddress.equals(address, true)
      }) {
      throw StandInError(422, "duplicate_record", "$address has already been invited.")
    }
  }
  return addresses.distinct().map {
    MembersState.InvitationState(nextId("orginv"), organizationId, it, role).also { membersState.invitations += it }
  }
}

private fun <T> page(call: StandInCall, all: List<T>): ClerkPaginatedResponse<T> {
  val limit = call.params["limit"]?.toIntOrNull() ?: 10
  val offset = call.params["offset"]?.toIntOrNull() ?: 0
  return ClerkPaginatedResponse(all.drop(offset).take(limit), all.size)
}

private fun invitationOf(state: MembersState.InvitationState) =
  OrganizationInvitation(state.id, state.emailAddress, state.organizationId, state.role, state.status)

private fun StandInAuthServer.requestOf(state: MembersState.RequestState) =
  OrganizationMembershipRequest(
    id = state.id,
    organizationId = state.organizationId,
    status = state.status,
    publicUserData = users[state.userId]?.user?.let {
      OrganizationMembership.PublicUserData(
        userId = it.id,
        identifier = it.emailAddresses?.firstOrNull()?.emailAddress,
        firstName = it.firstName,
        lastName = it.lastName,
      )
    },
  )
