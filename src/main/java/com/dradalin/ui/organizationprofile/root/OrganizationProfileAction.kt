package com.dradalin.ui.organizationprofile.root

/** A screen that a row of the organization profile root opens. */
enum class OrganizationProfileAction {
  Members,
  VerifiedDomains,
  UpdateProfile,
  /**
   * The only action the root always shows, whatever the membership.
   */
  LeaveOrganization,
  DeleteOrganization,
}
