/*
 * Shows a confirmation screen for leaving or deleting an organization and runs the chosen request.
 * The current membership decides whether the confirm button can be used at all. Two local states,
 * isLoading and errorMessage, control the button spinner, disable both buttons while a request
 * runs, and feed the scaffold's error display. On success the client is refreshed before
 * onActionCompleted is called. On failure the message goes to the scaffold, which resets it
 * through onClearError.
 */
package com.dradalin.ui.organizationprofile.actions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.clerk.actions.refreshClientAction
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.delete
import com.dradalin.api.organizations.leave
import com.dradalin.ui.R
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.button.standard.ClerkButtonConfiguration
import com.dradalin.ui.core.button.standard.ClerkButtonDefaults
import com.dradalin.ui.core.dimens.scaffoldPadding
import com.dradalin.ui.core.dimens.spacingMedium
import com.dradalin.ui.core.scaffold.ClerkThemedProfileScaffold
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.coroutines.launch

/**
 * Asks to confirm leaving or deleting [organization]; on confirmation runs the request, refreshes
 * the client and calls [onActionCompleted]. A failure is shown and the screen stays.
 */
@Composable
fun OrganizationProfileActionConfirmationView(
  action: OrganizationProfileConfirmationAction,
  organization: Organization,
  currentMembership: OrganizationMembership?,
  onBackClick: () -> Unit,
  onActionCompleted: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The scope belongs to this composable, so a request still running when the screen leaves
  // composition is cancelled along with it.
  val scope = rememberCoroutineScope()
  // The state is held in remember rather than rememberSaveable, so it starts fresh whenever the
  // composable is recreated.
  var isLoading by remember { mutableStateOf(false) }
  var errorMessage by remember { mutableStateOf<String?>(null) }
  // Any other value, which here is only LeaveOrganization, is treated as leaving.
  val isDelete = action == OrganizationProfileConfirmationAction.DeleteOrganization
  // Deleting needs the permission; leaving only needs a membership.
  val allowed =
    currentMembership != null &&
      (!isDelete || "org:sys_profile:delete" in currentMembership.permissions)
  // The title is also the confirm button's label.
  val title =
    stringResource(if (isDelete) R.string.organization_profile_delete else R.string.organization_profile_leave)
  // The organization name is passed as the format argument of the chosen message resource.
  val message =
    stringResource(
      if (isDelete) R.string.organization_profile_delete_message else R.string.organization_profile_leave_message,
      organization.name,
    )

  // The scaffold displays errorMessage and calls onClearError to set it back to null.
  ClerkThemedProfileScaffold(
    modifier = modifier,
    errorMessage = errorMessage,
    onClearError = { errorMessage = null },
    title = title,
    onBackPressed = onBackClick,
    horizontalPadding = scaffoldPadding,
  ) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(spacingMedium)) {
      Text(
        text = message,
        color = ClerkMaterialTheme.colors.mutedForeground!!,
        style = ClerkMaterialTheme.typography.bodyMedium,
      )
      // isLoading is set before the coroutine starts, so the button is disabled at once and a
      // second tap cannot start a second request. The button also stays disabled whenever allowed
      // is false.
      ClerkButton(
        text = title,
        onClick = {
          isLoading = true
          scope.launch {
            // Both calls return a ClerkResult, and the same when below handles either outcome.
            val result = if (isDelete) organization.delete() else organization.leave()
            when (result) {
              is ClerkResult.Success -> {
                // onActionCompleted runs only after refreshClientAction returns, and isLoading is
                // cleared first.
                refreshClientAction()
                isLoading = false
                onActionCompleted()
              }
              is ClerkResult.Failure -> {
                // The screen stays where it is and the buttons become usable again, so the user
                // can retry or cancel.
                isLoading = false
                errorMessage = result.getErrorMessage()
              }
            }
          }
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = allowed && !isLoading,
        isLoading = isLoading,
        configuration = ClerkButtonDefaults.configuration(ClerkButtonConfiguration.ButtonStyle.Negative),
      )
      // Cancel is disabled only while a request runs. When allowed is false it is the only button
      // the user can press.
      ClerkButton(
        text = stringResource(R.string.cancel),
        onClick = onBackClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = !isLoading,
        configuration = ClerkButtonDefaults.configuration(ClerkButtonConfiguration.ButtonStyle.Secondary),
      )
    }
  }
}
