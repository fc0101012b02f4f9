package com.dradalin.ui.organizationprofile

import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationMembership

/** Sample organization for the organization profile previews. */
internal fun previewOrganizationProfileOrganization(): Organization =
  Organization(id = "org_preview", name = "Preview Organization", slug = "preview-organization", membersCount = 3)

/** Sample admin membership in [previewOrganizationProfileOrganization]. */
internal fun previewOrganizationProfileMembership(): OrganizationMembership =
  OrganizationMembership(
    id = "orgmem_preview",
    organization = previewOrganizationProfileOrganization(),
    role = "org:admin",
    roleName = "Admin",
    permissions =
      listOf(
        "org:sys_memberships:read",
        "org:sys_memberships:manage",
        "org:sys_profile:manage",
        "org:sys_profile:delete",
        "org:sys_domains:read",
        "org:sys_domains:manage",
      ),
  )
