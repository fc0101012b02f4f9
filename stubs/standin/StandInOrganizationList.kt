package standin

import com.dradalin.api.organizations.OrganizationCreationDefaults
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.organizations.PublicOrganizationData
import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.api.user.ClerkPaginatedResponse
import com.dradalin.api.user.User

/**
 * Stand-in state for the organization list endpoints: the organizations suggested to users, the
 * tasks that sessions still have to finish, and the role that the creator of an organization gets.
 * Invitations are the ones organizations sent ([MembersState.invitations]).
 */
class OrganizationListState {
  class SuggestionState(val id: String, val organizationId: String, val userId: String, var status: String = "pending")

  val suggestions = mutableListOf<SuggestionState>()

  /** Tasks each session still has to finish (`choose-organization`, `setup-mfa`), by session id. */
  val sessionTasks = mutableMapOf<String, MutableList<String>>()

  /** The role a user gets in an organization they create (an instance setting). */
  var creatorRole = "org:admin"
}

private const val CHOOSE_ORGANIZATION = "choose-organization"
private val slugPattern = Regex("^[a-z0-9]+(-[a-z0-9]+)*$")

/** Gives the session a task to finish before it can be used, as the service does at sign-in. */
fun StandInAuthServer.addSessionTask(sessionId: String, task: String) {
  synchronized(this) { organizationListState.sessionTasks.getOrPut(sessionId) { mutableListOf() } += task }
}

/** The tasks the session still has to finish. */
fun StandInAuthServer.sessionTasks(sessionId: String): List<String> =
  synchronized(this) { organizationListState.sessionTasks[sessionId].orEmpty().toList() }

/** Routes of the organization list endpoints (memberships, invitations, suggestions, creation, session tasks). */
internal fun StandInAuthServer.organizationListRoutes() {
  route("GET", "v1/me/organization_memberships") { call ->
    val userId = activeUserId(call)
    encode(pageOf(call, memberships.filter { it.userId == userId && it.organizationId in organizations }.map(::membershipOf)))
  }
  route("GET", "v1/me/organization_invitations") { call ->
    val status = call.params["status"]
    val found = invitationsOf(userOf(activeUserId(call))).filter { status == null || it.status == status }
    encode(pageOf(call, found.map(::userInvitationOf)))
  }
  route("POST", "v1/me/organization_invitations/{id}/accept") { call ->
    val userId = activeUserId(call)
    val invitation =
      invitationsOf(userOf(userId)).firstOrNull { it.id == call.pathParams[0] }
        ?: throw StandInError(404, "resource_not_found", "Invitation not found")
    if (invitation.status != "pending") {
      throw StandInError(422, "invitation_not_pending", "This invitation is no longer pending.")
    }
    invitation.status = "accepted"
    if (memberships.none { it.organizationId == invitation.organizationId && it.userId == userId }) {
      memberships += StandInAuthServer.MembershipState(nextId("orgmem"), invitation.organizationId, userId, invitation.role)
    }
    encode(userInvitationOf(invitation))
  }
  route("GET", "v1/me/organization_suggestions") { call ->
    encode(pageOf(call, suggestionsOf(activeUserId(call)).map(::suggestionOf)))
  }
  route("POST", "v1/me/organization_suggestions/{id}/accept") { call ->
    val userId = activeUserId(call)
    val suggestion =
      suggestionsOf(userId).firstOrNull { it.id == call.pathParams[0] }
        ?: throw StandInError(404, "resource_not_found", "Suggestion not found")
    if (suggestion.status != "pending") {
      throw StandInError(422, "suggestion_not_pending", "This suggestion was already accepted.")
    }
    suggestion.status = "accepted"
    // Accepting asks the organization's admins to let the user in.
    requestToJoin(suggestion.organizationId, userId)
    encode(suggestionOf(suggestion))
  }
  route("GET", "v1/me/organization_creation_defaults") { call ->
    val user = creatorOf(call)
    val owner = user.firstName ?: user.emailAddresses?.firstOrNull()?.emailAddress?.substringBefore('@') ?: "My"
    val name = "$owner's Organization"
    encode(OrganizationCreationDefaults(name, freeSlug(slugOf(name))))
  }
  route("POST", "v1/organizations") { call ->
    val user = creatorOf(call)
    val name = call.param("name").trim()
    if (name.isEmpty()) throw StandInError(422, "form_param_missing", "Enter a name for the organization.")
    val slug = call.params["slug"]?.trim()?.takeIf { it.isNotEmpty() }
    if (slug != null && !slugPattern.matches(slug)) {
      throw StandInError(422, "form_param_format_invalid", "A slug may contain only lowercase letters, digits and dashes.")
    }
    if (slug != null && organizations.values.any { it.slug == slug }) {
      throw StandInError(422, "form_identifier_exists", "The slug $slug is already taken.")
    }
    val organization = createOrganization(name, user.id, slug ?: freeSlug(slugOf(name)))
    memberships.last { it.organizationId == organization.id }.role = organizationListState.creatorRole
    encode(organization)
  }
  route("POST", "v1/client/sessions/{id}/active_organization") { call ->
    val session = sessionIn(call, call.pathParams[0])
    val organizationId = call.param("organization_id")
    if (organizationId !in organizations) throw StandInError(404, "resource_not_found", "Organization not found")
    if (memberships.none { it.organizationId == organizationId && it.userId == session.userId }) {
      throw StandInError(403, "not_a_member_in_organization", "You are not a member of this organization.")
    }
    session.lastActiveOrganizationId = organizationId
    session.lastActiveAt = System.currentTimeMillis()
    call.client.lastActiveSessionId = session.id
    organizationListState.sessionTasks[session.id]?.remove(CHOOSE_ORGANIZATION)
    encode(sessionOf(session))
  }
}

/** The active user, when the instance lets them create organizations. */
private fun StandInAuthServer.creatorOf(call: StandInCall): User {
  val user = userOf(activeUserId(call))
  if (user.createOrganizationEnabled != true) {
    throw StandInError(403, "organization_creation_not_allowed", "You are not allowed to create organizations.")
  }
  return user
}

/** Invitations sent to one of the user's verified email addresses. */
private fun StandInAuthServer.invitationsOf(user: User): List<MembersState.InvitationState> {
  val addresses = user.emailAddresses.orEmpty().filter { it.verified }.map { it.emailAddress.lowercase() }
  return membersState.invitations.filter { it.emailAddress.lowercase() in addresses && it.organizationId in organizations }
}

/**
 * The user's suggestions: an organization is suggested once it has a verified domain in
 * automatic-suggestion mode that a verified email address of the user is in, while the user is no
 * member of it.
 */
private fun StandInAuthServer.suggestionsOf(userId: String): List<OrganizationListState.SuggestionState> {
  val state = organizationListState
  val domains =
    users.getValue(userId).user.emailAddresses.orEmpty().filter { it.verified }.map {
      it.emailAddress.substringAfter('@').lowercase()
    }
  domainsState.domains.values
    .filter { it.isVerified && it.enrollmentMode == "automatic_suggestion" && it.name in domains }
    .map { it.organizationId }
    .filter { id -> memberships.none { it.organizationId == id && it.userId == userId } }
    .filter { id -> state.suggestions.none { it.organizationId == id && it.userId == userId } }
    .distinct()
    .forEach { state.suggestions += OrganizationListState.SuggestionState(nextId("orgsug"), it, userId) }
  return state.suggestions.filter { it.userId == userId && it.organizationId in organizations }
}

private fun StandInAuthServer.publicDataOf(organizationId: String): PublicOrganizationData {
  val organization = organizations.getValue(organizationId)
  return PublicOrganizationData(organization.id, organization.name, organization.slug, organization.imageUrl)
}

private fun StandInAuthServer.userInvitationOf(state: MembersState.InvitationState) =
  UserOrganizationInvitation(state.id, state.emailAddress, state.role, state.status, publicDataOf(state.organizationId))

private fun StandInAuthServer.suggestionOf(state: OrganizationListState.SuggestionState) =
  OrganizationSuggestion(state.id, state.status, publicDataOf(state.organizationId))

private fun slugOf(name: String): String =
  name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "organization" }

/** [base], or [base] with the first number that makes it a slug no organization has. */
private fun StandInAuthServer.freeSlug(base: String): String {
  val taken = organizations.values.mapNotNull { it.slug }.toSet()
  return generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base-$it" }.first { it !in taken }
}

private fun <T> pageOf(call: StandInCall, all: List<T>): ClerkPaginatedResponse<T> {
  val limit = call.params["limit"]?.toIntOrNull() ?: 10
  val offset = call.params["offset"]?.toIntOrNull() ?: 0
  return ClerkPaginatedResponse(all.drop(offset).take(limit), all.size)
}
