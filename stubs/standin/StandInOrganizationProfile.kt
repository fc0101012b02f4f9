package standin

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private val slugFormat = Regex("^[a-z0-9]+(-[a-z0-9]+)*$")

/** The caller's membership in the organization of the first path parameter, which must allow [permission]. */
private fun StandInAuthServer.requireMembership(call: StandInCall, permission: String? = null): StandInAuthServer.MembershipState {
  val orgId = call.pathParams[0]
  if (orgId !in organizations) throw StandInError(404, "resource_not_found", "Organization not found")
  val userId = activeUserId(call)
  val membership =
    memberships.firstOrNull { it.organizationId == orgId && it.userId == userId }
      ?: throw StandInError(404, "resource_not_found", "You are not a member of this organization")
  if (permission != null && permission !in permissionsOf(membership.role)) {
    throw StandInError(403, "not_allowed_access", "You are not allowed to perform this action")
  }
  return membership
}

/** Forgets the organization as the active one of the user's sessions (all sessions if [userId] is null). */
private fun StandInAuthServer.clearActiveOrganization(orgId: String, userId: String?) {
  sessions.values
    .filter { it.lastActiveOrganizationId == orgId && (userId == null || it.userId == userId) }
    .forEach { it.lastActiveOrganizationId = null }
}

private fun deleted(id: String) = buildJsonObject {
  put("id", id)
  put("deleted", true)
}

/** Routes of the organization profile endpoints: update, logo, leave and delete. */
internal fun StandInAuthServer.organizationProfileRoutes() {
  route("PATCH", "v1/organizations/{id}") { call ->
    requireMembership(call, "org:sys_profile:manage")
    val orgId = call.pathParams[0]
    val name = call.param("name").trim()
    if (name.isEmpty()) throw StandInError(422, "form_param_nil", "Enter a name for the organization.")
    val slug = call.params["slug"]
    if (slug != null) {
      if (!slugFormat.matches(slug)) {
        throw StandInError(422, "form_param_format_invalid", "The slug may contain only lowercase letters, digits and dashes.")
      }
      if (organizations.values.any { it.id != orgId && it.slug == slug }) {
        throw StandInError(422, "organization_slug_taken", "This slug is already taken by another organization.")
      }
    }
    val updated = organizations.getValue(orgId).let { it.copy(name = name, slug = slug ?: it.slug) }
    organizations[orgId] = updated
    encode(updated)
  }
  route("PUT", "v1/organizations/{id}/logo") { call ->
    requireMembership(call, "org:sys_profile:manage")
    val orgId = call.pathParams[0]
    if (call.body.isEmpty()) throw StandInError(422, "form_param_missing", "Choose an image to upload.")
    val organization = organizations.getValue(orgId)
    val updated =
      organization.copy(imageUrl = saveImage("organization_logos", call.body, organization.imageUrl), hasImage = true)
    organizations[orgId] = updated
    encode(updated)
  }
  route("DELETE", "v1/organizations/{id}/logo") { call ->
    requireMembership(call, "org:sys_profile:manage")
    val orgId = call.pathParams[0]
    val organization = organizations.getValue(orgId)
    dropImage(organization.imageUrl)
    val updated = organization.copy(imageUrl = null, hasImage = false)
    organizations[orgId] = updated
    encode(updated)
  }
  route("DELETE", "v1/me/organization_memberships/{id}") { call ->
    val membership = requireMembership(call)
    memberships -= membership
    clearActiveOrganization(membership.organizationId, membership.userId)
    deleted(membership.id)
  }
  route("DELETE", "v1/organizations/{id}") { call ->
    requireMembership(call, "org:sys_profile:delete")
    val orgId = call.pathParams[0]
    dropImage(organizations.remove(orgId)?.imageUrl)
    memberships.removeAll { it.organizationId == orgId }
    clearActiveOrganization(orgId, null)
    deleted(orgId)
  }
}
