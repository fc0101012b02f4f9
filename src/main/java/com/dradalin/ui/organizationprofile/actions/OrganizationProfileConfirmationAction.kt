package com.dradalin.ui.organizationprofile.actions

/** A destructive organization action that asks for confirmation first. */
enum class OrganizationProfileConfirmationAction {
  /**
   * Any value other than DeleteOrganization is handled as leaving by the confirmation view.
   */
  LeaveOrganization,
  DeleteOrganization,
}
