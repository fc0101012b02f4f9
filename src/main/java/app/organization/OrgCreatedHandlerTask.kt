package app.organization

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dradalin.api.organizations.Organization
import com.dradalin.ui.organizationprofile.create.OrganizationCreateFlowState
import com.dradalin.ui.organizationprofile.create.OrganizationCreateFlowViewModel
import com.dradalin.ui.organizationprofile.create.shouldShowPostCreateInviteStep

/**
 * Reacts to [state] holding a created organization: clears the completed-create flag, then either
 * fires the consumer's [onCreated] callback (or stores the organization in [inviteOrganization] when
 * there is none) for the invite step, or calls [onSkipped].
 */
internal fun orgCreatedHandlerTask(
  viewModel: OrganizationCreateFlowViewModel,
  hasCustomInviteStep: Boolean,
  onCreated: ((Organization) -> Unit)?,
  onSkipped: () -> Unit,
  state: State<OrganizationCreateFlowState>,
  inviteOrganization: MutableState<Organization?>,
) {
  // Returning early leaves the flag untouched until an organization is actually created.
  val created = state.value.createdOrganization ?: return
  // Clearing first keeps a later state emission from handling the same organization twice.
  viewModel.clearCompletedCreate()
  if (shouldShowPostCreateInviteStep(created, hasCustomInviteStep)) {
    // When onCreated is null, the organization is stored locally so the built-in invite step can
    // show it.
    onCreated?.invoke(created) ?: run { inviteOrganization.value = created }
  } else {
    onSkipped()
  }
}
