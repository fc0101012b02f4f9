package zenderel.actions

import com.dradalin.api.organizations.Organization
import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersViewModel

/** Loads the organization role options for the invite screen. */
internal suspend fun LoadRolesAction(viewModel: ZendeRelMembersViewModel, organization: Organization) = viewModel.loadRoles(organization)
