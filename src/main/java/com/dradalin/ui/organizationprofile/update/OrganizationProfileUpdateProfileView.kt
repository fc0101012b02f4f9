/*
 * Shows the profile form prefilled from the organization and passes each submission to the view
 * model together with that organization. The scaffold shows the view model's error message, and
 * when the view model flags a finished update the screen clears the flag and goes back.
 */
package com.dradalin.ui.organizationprofile.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradalin.api.organizations.Organization
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.scaffoldPadding
import com.dradalin.ui.core.scaffold.ClerkThemedProfileScaffold
import com.dradalin.ui.organizationprofile.form.OrganizationProfileFormView
import ui.organizationprofile.update.ClearErrorReference

/** Edits the organization's logo, name and (when it has one) slug; goes back once saved. */
@Composable
fun OrganizationProfileUpdateProfileView(
  organization: Organization,
  onBackClick: () -> Unit,
  modifier: Modifier = Modifier,
  model: OrganizationProfileUpdateViewModel = viewModel(),
) {
  // Collection pauses while the screen's lifecycle is below started.
  val state by model.state.collectAsStateWithLifecycle()
  // Keyed on model, so the scaffold gets the same object across recompositions.
  val clearError = remember(model) { ClearErrorReference(model) }

  // clearUpdated runs before onBackClick so the flag is already false if this screen is composed
  // again with the same model; otherwise it would leave at once.
  LaunchedEffect(state.isUpdated) {
    if (state.isUpdated) {
      model.clearUpdated()
      onBackClick()
    }
  }

  ClerkThemedProfileScaffold(
    modifier = modifier,
    errorMessage = state.errorMessage,
    onClearError = clearError,
    title = stringResource(R.string.edit_profile),
    onBackPressed = onBackClick,
    horizontalPadding = scaffoldPadding,
  ) {
    // The slug field is enabled only when the organization already has a slug.
    OrganizationProfileFormView(
      initialName = organization.name,
      initialSlug = organization.slug,
      slugEnabled = organization.slug != null,
      buttonLabel = stringResource(R.string.save),
      isLoading = state.isLoading,
      onSubmit = { submit -> model.update(organization, submit) },
      initialLogoUrl = organization.imageUrl,
      hasLogo = organization.hasImage,
      showAvatar = true,
    )
  }
}
