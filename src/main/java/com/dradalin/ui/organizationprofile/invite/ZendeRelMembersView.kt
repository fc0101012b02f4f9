/*
 * Shows the invite screen: a text field for email addresses, a radio list of roles and a send
 * button. The typed text lives locally in rememberSaveable and is parsed again on every
 * recomposition. The view model supplies the roles, the selected role, the loading and sending
 * flags, errors and completion. Three LaunchedEffects load roles for each organization id, show
 * errors in the snackbar and react to completion by leaving through onBackClick. Sending requires
 * a selected role, at least one address, and an '@' in every address.
 */
package com.dradalin.ui.organizationprofile.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradalin.api.organizations.Organization
import com.dradalin.ui.R
import com.dradalin.ui.core.appbar.ClerkTopAppBar
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.dimens.contentHorizontalPadding
import com.dradalin.ui.core.dimens.spacingMedium
import com.dradalin.ui.core.dimens.spacingSmall
import com.dradalin.ui.core.input.ClerkTextField
import com.dradalin.ui.theme.ClerkMaterialTheme
import zenderel.actions.ClearCompletionAction
import zenderel.actions.LoadRolesAction
import zenderel.actions.SelectRoleReference
import zenderel.actions.ShowErrorAction

/** Invite screen of the organization profile: email addresses, one role, send. */
@Composable
fun ZendeRelMembersView(
    organization: Organization,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ZendeRelMembersViewModel = viewModel(),
) {
    // The State object is kept rather than its value, because the effects below are given it and
    // read it when they run.
    val state = viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Remembered per view model, so every role row uses the same SelectRoleReference across
    // recompositions.
    val selectRole = remember(viewModel) { SelectRoleReference(viewModel) }
    // The typed text survives configuration changes because it is saveable.
    var emailInput by rememberSaveable { mutableStateOf("") }

    // Keyed on the organization id, so roles load once per organization and again only if the id
    // changes.
    LaunchedEffect(organization.id) { LoadRolesAction(viewModel, organization) }
    // Restarts each time errorMessage changes, including when it becomes null.
    LaunchedEffect(state.value.errorMessage) { ShowErrorAction(state, snackbarHostState, viewModel) }
    // Once the invitations are sent the screen closes through onBackClick.
    LaunchedEffect(state.value.completion) { ClearCompletionAction(viewModel, onBackClick, state) }

    // A single snapshot, so this whole composition works from one consistent state.
    val current = state.value
    val emailAddresses = parseEmailAddresses(emailInput)
    // Empty input counts as invalid but gets no error styling, because isError below also requires
    // at least one address.
    val emailsValid = emailAddresses.isNotEmpty() && emailAddresses.all { '@' in it }
    // Theme colours that are null fall back to a transparent background and unspecified text
    // colours.
    val background = ClerkMaterialTheme.colors.background ?: Color.Transparent
    val foreground = ClerkMaterialTheme.colors.foreground ?: Color.Unspecified
    val muted = ClerkMaterialTheme.colors.mutedForeground ?: Color.Unspecified

    Scaffold(
        modifier = modifier,
        containerColor = background,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = { ClerkTopAppBar(onBackPressed = onBackClick, hasLogo = false, title = stringResource(R.string.members_invite_title)) },
    ) { innerPadding ->
        Column(
            modifier =
                Modifier.fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = contentHorizontalPadding, vertical = spacingMedium),
            verticalArrangement = Arrangement.spacedBy(spacingMedium),
        ) {
            // Input is locked while invitations are being sent.
            ClerkTextField(
                value = emailInput,
                onValueChange = { emailInput = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !current.isSending,
                labelText = stringResource(R.string.members_invite_email_addresses),
                supportingText = stringResource(R.string.members_invite_email_addresses_hint),
                isError = emailAddresses.isNotEmpty() && !emailsValid,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            Text(text = stringResource(R.string.members_invite_role), style = ClerkMaterialTheme.typography.titleSmall, color = foreground)
            // The spinner appears above any roles already listed; roles are not hidden while they
            // load.
            if (current.isLoadingRoles) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = foreground,
                )
            }
            // The whole row is selectable with radio semantics. The RadioButton's onClick is null,
            // so the row alone handles the tap.
            current.roles.forEach { role ->
                Row(
                    modifier =
                        Modifier.fillMaxWidth()
                            .selectable(
                                selected = role.key == current.selectedRoleKey,
                                enabled = !current.isSending,
                                role = Role.RadioButton,
                                onClick = { selectRole(role.key) },
                            ),
                    horizontalArrangement = Arrangement.spacedBy(spacingSmall),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = role.key == current.selectedRoleKey, onClick = null, enabled = !current.isSending)
                    Column(modifier = Modifier.weight(1f)) {
                        Text(role.name, style = ClerkMaterialTheme.typography.bodyMedium, color = foreground)
                        // The description line appears only when the role has one.
                        role.description?.let {
                            Text(text = it, style = ClerkMaterialTheme.typography.bodySmall, color = muted)
                        }
                    }
                }
            }
            // Sends the already parsed, distinct addresses with the organization. The button is
            // enabled only when a role is selected and the addresses are valid.
            ClerkButton(
                text = stringResource(R.string.members_invite_send),
                onClick = { viewModel.sendInvitations(organization, emailAddresses) },
                modifier = Modifier.fillMaxWidth(),
                enabled = current.selectedRoleKey != null && emailsValid,
                isLoading = current.isSending,
            )
        }
    }
}

/** The distinct addresses in [input], split at commas, semicolons and whitespace. */
private fun parseEmailAddresses(input: String): List<String> =
    input.split(',', ';', ' ', '\n', '\t').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
