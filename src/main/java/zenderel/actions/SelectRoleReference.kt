package zenderel.actions

import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersViewModel

/** Selects the invitation role. */
internal fun SelectRoleReference(viewModel: ZendeRelMembersViewModel): (String) -> Unit = viewModel::selectRole
