package standin

import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.api.user.ClerkPaginatedResponse
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Stand-in state for the verified domains endpoints: every organization's domains, oldest first. */
class DomainsState {
  val domains = linkedMapOf<String, OrganizationDomain>()
}

private val domainName = Regex("^[a-z0-9]([a-z0-9-]*[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]*[a-z0-9])?)+$")

/** The domains of an organization as the service holds them, oldest first. */
fun StandInAuthServer.domainsOf(organizationId: String): List<OrganizationDomain> =
  synchronized(this) { domainsState.domains.values.filter { it.organizationId == organizationId } }

/**
 * Checks that domains are enabled, the organization exists and the caller's membership in it has
 * [permission].
 */
private fun StandInAuthServer.requireDomainsPermission(call: StandInCall, permission: String) {
  if (!environment.organizationDomainsEnabled) {
    throw StandInError(403, "organization_domains_disabled", "Verified domains are not enabled for this instance.")
  }
  val organizationId = call.pathParams[0]
  val userId = activeUserId(call)
  val membership =
    memberships.firstOrNull { it.organizationId == organizationId && it.userId == userId }
      ?.takeIf { organizationId in organizations }
      ?: throw StandInError(404, "resource_not_found", "Organization not found")
  if (permission !in permissionsOf(membership.role)) {
    throw StandInError(403, "authorization_invalid", "You are not authorized to perform this request.")
  }
}

/** The domain named by the path, checked to belong to the organization named by the path. */
private fun StandInAuthServer.domainIn(call: StandInCall): OrganizationDomain =
  domainsState.domains[call.pathParams[1]]?.takeIf { it.organizationId == call.pathParams[0] }
    ?: throw StandInError(404, "resource_not_found", "Domain not found")

private fun StandInAuthServer.save(domain: OrganizationDomain): OrganizationDomain =
  domain.also { domainsState.domains[it.id] = it }

/** Routes of the verified domains endpoints. */
internal fun StandInAuthServer.domainsRoutes() {
  val base = "v1/organizations/{organizationId}/domains"
  route("GET", base) { call ->
    requireDomainsPermission(call, "org:sys_domains:read")
    // Newest first, as the service lists them.
    val all = domainsOf(call.pathParams[0]).reversed()
    val limit = call.params["limit"]?.toIntOrNull() ?: 10
    val offset = call.params["offset"]?.toIntOrNull() ?: 0
    encode(ClerkPaginatedResponse(all.drop(offset).take(limit), all.size))
  }
  route("POST", base) { call ->
    requireDomainsPermission(call, "org:sys_domains:manage")
    val name = call.param("name").trim().lowercase()
    if (!domainName.matches(name)) {
      throw StandInError(422, "form_param_format_invalid", "$name is not a valid domain name.")
    }
    if (domainsState.domains.values.any { it.name == name }) {
      throw StandInError(422, "form_identifier_exists", "The domain $name is already in use.")
    }
    encode(save(OrganizationDomain(nextId("dmn"), call.pathParams[0], name, "manual_invitation")))
  }
  route("POST", "$base/{domainId}/prepare_affiliation_verification") { call ->
    requireDomainsPermission(call, "org:sys_domains:manage")
    val domain = domainIn(call)
    val email = call.param("affiliation_email_address").trim().lowercase()
    if (email.substringBefore('@', "").isEmpty() || email.substringAfter('@') != domain.name) {
      throw StandInError(422, "form_param_format_invalid", "The email address must belong to ${domain.name}.")
    }
    generateCode(email)
    encode(
      save(
        domain.copy(
          affiliationEmailAddress = email,
          verification = OrganizationDomain.Verification("unverified", "email_code"),
        )
      )
    )
  }
  route("POST", "$base/{domainId}/attempt_affiliation_verification") { call ->
    requireDomainsPermission(call, "org:sys_domains:manage")
    val domain = domainIn(call)
    val email =
      domain.affiliationEmailAddress
        ?: throw StandInError(422, "verification_missing", "No code was sent for this domain.")
    checkCode(email, call.param("code").trim())
    encode(save(domain.copy(verification = OrganizationDomain.Verification("verified", "email_code"))))
  }
  route("POST", "$base/{domainId}/update_enrollment_mode") { call ->
    requireDomainsPermission(call, "org:sys_domains:manage")
    val domain = domainIn(call)
    val mode = call.param("enrollment_mode")
    if (mode !in environment.organizationDomainEnrollmentModes) {
      throw StandInError(422, "form_param_value_invalid", "$mode is not an allowed enrollment mode.")
    }
    if (mode != "manual_invitation" && !domain.isVerified) {
      throw StandInError(422, "organization_domain_not_verified", "Verify the domain before changing its enrollment mode.")
    }
    encode(save(domain.copy(enrollmentMode = mode)))
  }
  route("DELETE", "$base/{domainId}") { call ->
    requireDomainsPermission(call, "org:sys_domains:manage")
    val domain = domainIn(call)
    domainsState.domains.remove(domain.id)
    buildJsonObject {
      put("object", "organization_domain")
      put("id", domain.id)
      put("deleted", true)
    }
  }
}
