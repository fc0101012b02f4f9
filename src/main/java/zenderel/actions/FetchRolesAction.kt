/*
 * Requests the organization's roles and writes the outcome into the view model's state with copy,
 * so other fields are kept. Both branches set isLoadingRoles to false.
 */
package zenderel.actions

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.getRoles
import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersViewModel

/** Loads the organization role options for the invite screen. */
internal suspend fun FetchRolesAction(organization: Organization, viewModel: ZendeRelMembersViewModel) {
  when (val result = organization.getRoles()) {
    is ClerkResult.Success -> {
      val roles = result.value
      // The selected key comes from defaultSelectedRoleKey applied to the freshly fetched list.
      viewModel.state.value =
        viewModel.state.value.copy(
          isLoadingRoles = false,
          roles = roles,
          selectedRoleKey = viewModel.defaultSelectedRoleKey(roles),
        )
    }

    is ClerkResult.Failure -> {
      // Failure empties roles and nulls selectedRoleKey, so no earlier list or selection survives,
      // and sets errorMessage.
      viewModel.state.value =
        viewModel.state.value.copy(
          isLoadingRoles = false,
          roles = emptyList(),
          selectedRoleKey = null,
          errorMessage = "Failed to load organization roles: ${result.getErrorMessage()}",
        )
    }
  }
}
