/*
 * Renders the organization verified-domains screen as a set of sub-screens chosen by the `flow`
 * field of a view model's UI state. The host collects that state and calls `load` when the
 * organization or membership id changes. It derives the toolbar title from the flow and hands
 * every user action to a model method through one actions bundle. The content dispatcher then
 * draws one of six screens: the paged domain list, the add-domain form, email verification, code
 * verification, enrollment-mode choice, or delete confirmation. Back navigation leaves the screen
 * only from the list and otherwise returns to it. Most form and list controls read one shared
 * `activeAction` tag, which disables input and shows progress while any request runs.
 */
package com.dradalin.ui.organizationprofile.domains

import backgroundcolors.backgroundValue
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.ui.R
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.button.standard.ClerkButtonConfiguration
import com.dradalin.ui.core.button.standard.ClerkButtonDefaults
import com.dradalin.ui.core.dimens.badgePadding
import com.dradalin.ui.core.dimens.borderWidth
import com.dradalin.ui.core.dimens.cardElevation
import com.dradalin.ui.core.dimens.cardSpacing
import com.dradalin.ui.core.dimens.scaffoldPadding
import com.dradalin.ui.core.dimens.spacingLarge
import com.dradalin.ui.core.dimens.spacingMedium
import com.dradalin.ui.core.dimens.spacingSmall
import com.dradalin.ui.core.dimens.spacingXLarge
import com.dradalin.ui.core.dimens.spacingXSmall
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.core.input.ClerkTextField
import com.dradalin.ui.core.menu.DropDownItem
import com.dradalin.ui.core.menu.ItemMoreMenu
import com.dradalin.ui.core.scaffold.ClerkThemedProfileScaffold
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.theme.DefaultColors
import app.domains.DomainMenuAction
import kotlinx.collections.immutable.toImmutableList

/**
 * Upper width bound for every form screen. `FormColumn` applies it before `fillMaxWidth`, so on
 * wide displays forms fill at most this width rather than the whole window.
 */
private val maxFormWidth = 560.dp

/** Organization verified domains management content. */
@Composable
fun OrganizationVerifiedDomainsContent(
    state: OrganizationVerifiedDomainsState,
    actions: OrganizationVerifiedDomainsActions,
    modifier: Modifier = Modifier,
) {
    // Binding `flow` with `val` lets the smart cast reach `domain` and `email` in the
    // data-carrying cases. The `when` covers each flow subtype, so a new subtype must be handled
    // here and in the title `when` of the host below.
    when (val flow = state.flow) {
        OrganizationVerifiedDomainsFlow.DomainsList -> OrganizationDomainsList(state, actions, modifier)
        OrganizationVerifiedDomainsFlow.AddDomain -> AddDomainContent(state, actions, modifier)
        is OrganizationVerifiedDomainsFlow.VerifyEmail ->
            VerifyEmailContent(domain = flow.domain, state = state, actions = actions, modifier = modifier)
        is OrganizationVerifiedDomainsFlow.VerifyCode ->
            VerifyCodeContent(flow.domain, flow.email, state, actions, modifier)
        is OrganizationVerifiedDomainsFlow.EnrollmentMode ->
            EnrollmentModeContent(flow.domain, state, actions, modifier)
        is OrganizationVerifiedDomainsFlow.DeleteDomain ->
            DeleteDomainContent(domain = flow.domain, state = state, actions = actions, modifier = modifier)
    }
}

/** Profile screen host for organization verified domains management. */
@Composable
fun OrganizationVerifiedDomainsView(
    organization: Organization,
    membership: OrganizationMembership?,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    model: OrganizationVerifiedDomainsViewModel = viewModel(),
) {
    // The `by` delegate reads the latest emitted state on every recomposition. Each new state
    // value recomposes the title, the back handling and the content.
    val uiState by model.uiState.collectAsState()

    // The effect is keyed on ids, not objects. A new `Organization` instance with the same id does
    // not reload, while a membership that changes id or turns null or non-null calls `load` again.
    LaunchedEffect(organization.id, membership?.id) {
        model.load(organization, membership)
    }

    // Mirrors the content dispatcher's flow match. Both verification steps share one title, and
    // the enrollment step embeds the domain name, so for "acme.io" the title is the
    // `update_domain_named` string formatted with "acme.io".
    val title =
        when (val flow = uiState.flow) {
            OrganizationVerifiedDomainsFlow.DomainsList -> stringResource(R.string.verified_domains)
            OrganizationVerifiedDomainsFlow.AddDomain -> stringResource(R.string.add_domain)
            is OrganizationVerifiedDomainsFlow.VerifyEmail,
            is OrganizationVerifiedDomainsFlow.VerifyCode -> stringResource(R.string.verify_domain)
            is OrganizationVerifiedDomainsFlow.EnrollmentMode ->
                stringResource(R.string.update_domain_named, flow.domain.name)
            is OrganizationVerifiedDomainsFlow.DeleteDomain -> stringResource(R.string.remove_domain)
        }

    // Built anew on each recomposition, so it tests the flow from the state read in that pass. The
    // toolbar and the system back handler share this one lambda.
    val onBackPressed: () -> Unit = {
        // Leaving the screen only from the list; any sub-flow returns to the list first.
        if (uiState.flow == OrganizationVerifiedDomainsFlow.DomainsList) {
            onDismiss()
        } else {
            model.dismissFlow()
        }
    }
    // System back from a sub-flow follows the same rule, before the profile's stack pops the screen.
    BackHandler(enabled = uiState.flow != OrganizationVerifiedDomainsFlow.DomainsList, onBack = onBackPressed)

    // The scaffold shows `errorMessage` and clears it through `clearError`. The toolbar back arrow
    // calls the same `onBackPressed`, so on the list it dismisses through `onDismiss`. System back
    // on the list is not intercepted, because the `BackHandler` above is disabled there.
    ClerkThemedProfileScaffold(
        modifier = modifier,
        errorMessage = uiState.errorMessage,
        onClearError = model::clearError,
        title = title,
        onBackPressed = onBackPressed,
        horizontalPadding = scaffoldPadding,
    ) {
        // The actions bundle is filled positionally, so these references must stay in the exact
        // order of the `OrganizationVerifiedDomainsActions` constructor parameters. Swapping two
        // references with the same function type would still compile but would wire buttons to the
        // wrong model calls.
        OrganizationVerifiedDomainsContent(
            state = uiState,
            actions =
                OrganizationVerifiedDomainsActions(
                    model::retry,
                    model::loadMore,
                    model::startAddDomain,
                    model::startVerifyDomain,
                    model::startManageDomain,
                    model::startDeleteDomain,
                    model::dismissFlow,
                    model::setDomainName,
                    model::createDomain,
                    model::setAffiliationEmailLocalPart,
                    model::sendAffiliationEmail,
                    model::setVerificationCode,
                    model::verifyCode,
                    model::resendVerificationCode,
                    model::selectEnrollmentMode,
                    model::updateEnrollmentMode,
                    model::deleteDomain,
                ),
        )
    }
}

/**
 * Items are emitted in a fixed order: a spinner only while loading, or a single empty item when
 * domains cannot be loaded. Otherwise come the domain rows or an empty item, then the add row for
 * managers, then the load-more button when more pages exist.
 */
@Composable
private fun OrganizationDomainsList(
    state: OrganizationVerifiedDomainsState,
    actions: OrganizationVerifiedDomainsActions,
    modifier: Modifier = Modifier,
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(bottom = spacingMedium),
    ) {
        if (state.isLoading) {
            item {
                LoadingState()
            }
            // Returns from the `LazyColumn` builder lambda, so no other item is added while the
            // first load runs.
            return@LazyColumn
        }

        // Stops at one empty item when the state says domains cannot be loaded. The add row and
        // load more are skipped even if the other flags are set.
        if (!state.canLoadDomains) {
            item {
                EmptyState(
                    text = "",
                )
            }
            return@LazyColumn
        }

        // The empty item appears only when there are no domains and the user cannot manage them. A
        // manager with zero domains instead sees just the add row, since `itemsIndexed` over an
        // empty list emits nothing.
        if (state.domains.isEmpty() && !state.canManageDomains) {
            item {
                EmptyState(text = "")
            }
        } else {
            // Keys are domain ids, so rows keep their identity when pages are appended or the list
            // is reordered. `LazyColumn` rejects duplicate keys, so ids must be unique within
            // `state.domains`.
            itemsIndexed(
                items = state.domains,
                key = { _, domain -> domain.id },
            ) { index, domain ->
                DomainRow(
                    domain = domain,
                    showMenu = state.canManageDomains,
                    showTopDivider = index == 0,
                    isBusy = state.activeAction != null,
                    onVerify = { actions.onVerifyClick(domain) },
                    onManage = { actions.onManageClick(domain) },
                    onDelete = { actions.onDeleteClick(domain) },
                )
            }
        }

        // Shown only to users who can manage domains. `isEmpty` tells the row to draw its own top
        // divider, because no domain row above has drawn one.
        if (state.canManageDomains) {
            item {
                AddDomainRow(
                    onClick = actions.onAddDomainClick,
                    isEmpty = state.domains.isEmpty(),
                )
            }
        }

        // Appended last, so it follows the add row. `isLoadingMore` only switches the button into
        // its loading look.
        if (state.hasMore) {
            item {
                LoadMoreButton(
                    onClick = actions.onLoadMore,
                    isLoading = state.isLoadingMore,
                )
            }
        }
    }
}

@Composable
private fun AddDomainContent(
    state: OrganizationVerifiedDomainsState,
    actions: OrganizationVerifiedDomainsActions,
    modifier: Modifier = Modifier,
) {
    // The Save button's enabled state comes entirely from `canCreateDomain` in the model. Its
    // spinner shows only while `activeAction` equals "create-domain", a tag that has to match the
    // one the model sets for creation.
    FormColumn(modifier = modifier) {
        Text(
            text = stringResource(R.string.add_domain_description),
            color = ClerkMaterialTheme.colors.mutedForeground!!,
            style = ClerkMaterialTheme.typography.bodyMedium,
        )
        // The URI keyboard type only changes the on-screen keyboard. Whatever text is typed goes
        // unfiltered to `onDomainNameChange`.
        ClerkTextField(
            value = state.domainName,
            onValueChange = actions.onDomainNameChange,
            modifier = Modifier.fillMaxWidth(),
            leadingIcon = R.drawable.ic_globe,
            labelText = stringResource(R.string.domain),
            keyboardOptions =
                KeyboardOptions(
                    keyboardType = KeyboardType.Uri,
                ),
        )
        ClerkButton(
            text = stringResource(R.string.save),
            onClick = actions.onCreateDomain,
            modifier = Modifier.fillMaxWidth(),
            enabled = state.canCreateDomain,
            isLoading = state.activeAction == "create-domain",
        )
    }
}

@Composable
private fun VerifyEmailContent(
    domain: OrganizationDomain,
    state: OrganizationVerifiedDomainsState,
    actions: OrganizationVerifiedDomainsActions,
    modifier: Modifier = Modifier,
) {
    FormColumn(modifier = modifier) {
        Text(
            text = stringResource(R.string.organization_domain_needs_email_verification, domain.name),
            color = ClerkMaterialTheme.colors.mutedForeground!!,
            style = ClerkMaterialTheme.typography.bodyMedium,
        )
        ClerkTextField(
            value = state.emailLocalPart,
            onValueChange = actions.onEmailLocalPartChange,
            modifier = Modifier.fillMaxWidth(),
            leadingIcon = R.drawable.ic_email,
            labelText = stringResource(R.string.verification_email_address),
            suffixText = "@${domain.name}",
            keyboardOptions =
                KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                ),
        )
        // Uses the "send-code" tag, which the resend button on the next screen also uses. One tag
        // therefore covers the first send and every resend.
        ClerkButton(
            text = stringResource(R.string.send_code),
            onClick = { actions.onSendVerificationEmail(domain) },
            modifier = Modifier.fillMaxWidth(),
            enabled = state.canSendVerificationEmail,
            isLoading = state.activeAction == "send-code",
        )
    }
}

@Composable
private fun VerifyCodeContent(
    domain: OrganizationDomain,
    email: String,
    state: OrganizationVerifiedDomainsState,
    actions: OrganizationVerifiedDomainsActions,
    modifier: Modifier = Modifier,
) {
    // `email` comes from the flow itself, not from the state fields, so the prompt names the
    // address the code was sent to even if `emailLocalPart` changes later.
    FormColumn(modifier = modifier) {
        Text(
            text = stringResource(R.string.organization_domain_code_sent_to, email),
            color = ClerkMaterialTheme.colors.mutedForeground!!,
            style = ClerkMaterialTheme.typography.bodyMedium,
        )
        // The number-password keyboard masks input and shows digits only as a keyboard hint. The
        // typed text goes unchanged to `onVerificationCodeChange`.
        ClerkTextField(
            value = state.verificationCode,
            onValueChange = actions.onVerificationCodeChange,
            modifier = Modifier.fillMaxWidth(),
            labelText = stringResource(R.string.verification_code),
            keyboardOptions =
                KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword,
                ),
        )
        // Verify depends on `canVerifyCode`, while Resend below depends only on no action running.
        // Resend can be pressed with an empty code field, and Verify follows whatever rule the
        // model computes.
        ClerkButton(
            text = stringResource(R.string.verify),
            onClick = { actions.onVerifyCode(domain) },
            modifier = Modifier.fillMaxWidth(),
            enabled = state.canVerifyCode,
            isLoading = state.activeAction == "verify-code",
        )
        // Resend passes both the domain and the email from the flow back to the model. It spins
        // under the same "send-code" tag as the email screen's send button.
        ClerkButton(
            text = stringResource(R.string.resend),
            onClick = { actions.onResendCode(domain, email) },
            modifier = Modifier.fillMaxWidth(),
            enabled = state.activeAction == null,
            isLoading = state.activeAction == "send-code",
            configuration = ClerkButtonDefaults.configuration(ClerkButtonConfiguration.ButtonStyle.Secondary),
        )
    }
}

@Composable
private fun EnrollmentModeContent(
    domain: OrganizationDomain,
    state: OrganizationVerifiedDomainsState,
    actions: OrganizationVerifiedDomainsActions,
    modifier: Modifier = Modifier,
) {
    // Shows the model's enrollment modes as radio-style cards. The current choice is the one equal
    // to `selectedEnrollmentMode`, and Save sends the flow's domain.
    FormColumn(modifier = modifier) {
        Text(
            text = stringResource(R.string.organization_domain_enrollment_description),
            color = ClerkMaterialTheme.colors.mutedForeground!!,
            style = ClerkMaterialTheme.typography.bodyMedium,
        )
        // Draws one card per entry, in the order of `state.enrollmentModes`. Cards are compared
        // with `==`, so at most one looks selected unless the list holds equal duplicates. All
        // cards lock while any action runs.
        state.enrollmentModes.forEach { mode ->
            EnrollmentModeOptionRow(
                isSelected = state.selectedEnrollmentMode == mode,
                isEnabled = state.activeAction == null,
                mode = mode,
                onSelect = { actions.onEnrollmentModeSelect(mode) },
            )
        }
        ClerkButton(
            text = stringResource(R.string.save),
            onClick = { actions.onSaveEnrollmentMode(domain) },
            modifier = Modifier.fillMaxWidth(),
            enabled = state.canUpdateEnrollmentMode,
            isLoading = state.activeAction == "update-enrollment",
        )
    }
}

@Composable
private fun DeleteDomainContent(
    domain: OrganizationDomain,
    state: OrganizationVerifiedDomainsState,
    actions: OrganizationVerifiedDomainsActions,
    modifier: Modifier = Modifier,
) {
    // A two-step confirmation: the destructive button sends the domain to `onDeleteDomain`, and
    // cancel goes through `onCancel`.
    FormColumn(modifier = modifier) {
        Text(
            text = stringResource(R.string.organization_domain_will_be_removed, domain.name),
            color = ClerkMaterialTheme.colors.danger!!,
            style = ClerkMaterialTheme.typography.bodyMedium.withMediumWeight(),
        )
        Text(
            text = stringResource(R.string.organization_domain_auto_join_removed),
            color = ClerkMaterialTheme.colors.mutedForeground!!,
            style = ClerkMaterialTheme.typography.bodyMedium,
        )
        // Both buttons are disabled while any action runs, so cancel cannot be pressed
        // mid-request. Only Remove shows the "delete-domain" spinner.
        ClerkButton(
            text = stringResource(R.string.remove),
            onClick = { actions.onDeleteDomain(domain) },
            modifier = Modifier.fillMaxWidth(),
            enabled = state.activeAction == null,
            isLoading = state.activeAction == "delete-domain",
            configuration = ClerkButtonDefaults.configuration(ClerkButtonConfiguration.ButtonStyle.Negative),
        )
        ClerkButton(
            text = stringResource(R.string.cancel),
            onClick = actions.onCancel,
            modifier = Modifier.fillMaxWidth(),
            enabled = state.activeAction == null,
            configuration = ClerkButtonDefaults.configuration(ClerkButtonConfiguration.ButtonStyle.Secondary),
        )
    }
}

@Composable
private fun AddDomainRow(
    onClick: () -> Unit,
    isEmpty: Boolean,
) {
    // The whole surface is clickable, so a tap anywhere in the row, dividers included, calls
    // `onClick`.
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
        color = ClerkMaterialTheme.colors.backgroundValue(),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Draws a top divider only when the list above is empty. Otherwise the last domain
            // row's bottom divider already separates the two.
            if (isEmpty) {
                DomainDivider()
            }
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = spacingXLarge,
                            vertical = spacingMedium,
                        ),
                verticalArrangement = Arrangement.spacedBy(spacingXSmall),
            ) {
                // Prefers the default palette's primary color and falls back to the theme primary.
                // The `!!` means the theme primary must be set whenever the palette leaves it
                // null.
                Text(
                    text = stringResource(R.string.add_domain),
                    color = DefaultColors.palette.primary ?: ClerkMaterialTheme.colors.primary!!,
                    style = ClerkMaterialTheme.typography.bodyLarge.withMediumWeight(),
                )
                Text(
                    text = stringResource(R.string.add_domain_short_description),
                    color = ClerkMaterialTheme.colors.mutedForeground!!,
                    style = ClerkMaterialTheme.typography.bodyMedium,
                )
            }
            DomainDivider()
        }
    }
}

@Composable
private fun LoadMoreButton(
    onClick: () -> Unit,
    isLoading: Boolean,
) {
    // `enabled` is not passed, so the button relies on `ClerkButton`'s default and its `isLoading`
    // handling while a page loads.
    ClerkButton(
        text = stringResource(R.string.load_more),
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        isLoading = isLoading,
        configuration = ClerkButtonDefaults.configuration(ClerkButtonConfiguration.ButtonStyle.Secondary),
    )
}

@Composable
private fun LoadingState() {
    // Takes the full width with extra padding so the spinner sits centred as the list's only item.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(spacingXLarge),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

@Composable
private fun ListCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Bordered, elevated card. The caller's modifier comes before `fillMaxWidth`, so a `clickable`
    // passed in covers the whole card area.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = ClerkMaterialTheme.shape,
        color = ClerkMaterialTheme.colors.backgroundValue(),
        shadowElevation = cardElevation,
        border = BorderStroke(borderWidth, ClerkMaterialTheme.computedColors.border),
    ) {
        Column(
            modifier = Modifier.padding(spacingMedium),
            verticalArrangement = Arrangement.spacedBy(cardSpacing),
            horizontalAlignment = Alignment.Start,
        ) {
            content()
        }
    }
}

/**
 * `internal` rather than private, so other code in the module can reuse this row.
 */
@Composable
internal fun DomainRow(
    domain: OrganizationDomain,
    showMenu: Boolean,
    showTopDivider: Boolean,
    isBusy: Boolean,
    onVerify: () -> Unit,
    onManage: () -> Unit,
    onDelete: () -> Unit,
) {
    // The status badge sits above the name. The name column takes `weight(1f)`, so the menu keeps
    // its natural width and long names are cut to one line with an ellipsis.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = ClerkMaterialTheme.colors.backgroundValue(),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            if (showTopDivider) {
                DomainDivider()
            }
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = spacingXLarge,
                            vertical = spacingMedium,
                        ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacingMedium),
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(spacingSmall),
                ) {
                    DomainStatusBadge(domain = domain)
                    Text(
                        text = domain.name,
                        color = ClerkMaterialTheme.colors.foreground!!,
                        style = ClerkMaterialTheme.typography.bodyLarge,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // Hidden entirely for users without manage rights. `enabled = !isBusy` only greys
                // out the items, and the menu itself stays visible.
                if (showMenu) {
                    DomainMoreMenu(
                        domain = domain,
                        enabled = !isBusy,
                        onVerify = onVerify,
                        onManage = onManage,
                        onDelete = onDelete,
                    )
                }
            }
            // Every row ends with a divider, and together with the first row's top divider this
            // frames the list.
            DomainDivider()
        }
    }
}

@Composable
private fun DomainMoreMenu(
    domain: OrganizationDomain,
    enabled: Boolean,
    onVerify: () -> Unit,
    onManage: () -> Unit,
    onDelete: () -> Unit,
) {
    // The first entry depends on verification: verified domains offer Manage, unverified ones
    // offer Verify, and Delete is always second and marked destructive. Both entries share
    // `enabled`, so a running action blocks them together.
    val items =
        listOf(
            DropDownItem(
                id =
                    if (domain.isVerified) {
                        DomainMenuAction.Manage
                    } else {
                        DomainMenuAction.Verify
                    },
                label =
                    if (domain.isVerified) {
                        stringResource(R.string.manage)
                    } else {
                        stringResource(R.string.verify)
                    },
                enabled = enabled,
            ),
            DropDownItem(
                id = DomainMenuAction.Delete,
                label = stringResource(R.string.delete_domain),
                enabled = enabled,
                isDestructive = true,
            ),
        ).toImmutableList()
    // Maps the clicked item id back to one of the three callbacks. An id chosen above always has a
    // matching branch here.
    ItemMoreMenu(
        items = items,
        onItemClick = { action ->
            when (action) {
                DomainMenuAction.Manage -> onManage()
                DomainMenuAction.Verify -> onVerify()
                DomainMenuAction.Delete -> onDelete()
            }
        },
    )
}

@Composable
private fun DomainStatusBadge(domain: OrganizationDomain) {
    // Unverified domains always read as unverified, whatever their enrollment mode. Verified ones
    // show the label for their mode, and an unknown mode falls back to the raw
    // `domain.enrollmentMode` string.
    val label =
        if (!domain.isVerified) {
            stringResource(R.string.unverified)
        } else {
            when (domain.enrollmentModeType) {
                OrganizationDomain.EnrollmentMode.ManualInvitation -> stringResource(R.string.no_automatic_enrollment)
                OrganizationDomain.EnrollmentMode.AutomaticInvitation -> stringResource(R.string.automatic_invitations)
                OrganizationDomain.EnrollmentMode.AutomaticSuggestion -> stringResource(R.string.automatic_suggestions)
                is OrganizationDomain.EnrollmentMode.Unknown -> domain.enrollmentMode
            }
        }
    // Unverified badges use the warning color at 12% alpha as the fill and full warning for the
    // text. Verified badges use the muted pair, and each state has its own border color.
    val background =
        if (domain.isVerified) {
            ClerkMaterialTheme.colors.muted!!
        } else {
            ClerkMaterialTheme.colors.warning!!.copy(alpha = 0.12f)
        }
    val textColor =
        if (domain.isVerified) {
            ClerkMaterialTheme.colors.mutedForeground!!
        } else {
            ClerkMaterialTheme.colors.warning!!
        }
    val borderColor =
        if (domain.isVerified) {
            ClerkMaterialTheme.computedColors.verifiedBadgeBorder
        } else {
            ClerkMaterialTheme.computedColors.unverifiedBadgeBorder
        }
    // The badge height is fixed to `spacingLarge`, and the text is forced to 13sp with an 18sp
    // line height and one line. Longer labels are cut with an ellipsis rather than growing the
    // badge.
    Surface(
        modifier = Modifier.height(spacingLarge),
        shape = ClerkMaterialTheme.shape,
        color = background,
        border = BorderStroke(borderWidth, borderColor),
    ) {
        Box(
            modifier = Modifier.padding(horizontal = badgePadding),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = label,
                color = textColor,
                style =
                    ClerkMaterialTheme.typography.bodySmall.copy(
                        fontSize = 13.sp,
                        lineHeight = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
private fun EnrollmentModeOptionRow(
    isSelected: Boolean,
    isEnabled: Boolean,
    mode: OrganizationDomain.EnrollmentMode,
    onSelect: () -> Unit,
) {
    // The card click and the radio button both call `onSelect`, and both are gated by the same
    // `isEnabled`. Tapping anywhere on an enabled card selects it.
    ListCard(
        modifier = Modifier.clickable(enabled = isEnabled, onClick = { onSelect() }),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(spacingSmall),
        ) {
            RadioButton(
                selected = isSelected,
                onClick = onSelect,
                enabled = isEnabled,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacingXSmall),
                horizontalAlignment = Alignment.Start,
            ) {
                // An unknown mode has no string resource, so its raw value fills both the title
                // and the description.
                Text(
                    text =
                        when (mode) {
                            OrganizationDomain.EnrollmentMode.ManualInvitation -> stringResource(R.string.no_automatic_enrollment)
                            OrganizationDomain.EnrollmentMode.AutomaticInvitation -> stringResource(R.string.automatic_invitations)
                            OrganizationDomain.EnrollmentMode.AutomaticSuggestion -> stringResource(R.string.automatic_suggestions)
                            is OrganizationDomain.EnrollmentMode.Unknown -> mode.rawValue
                        },
                    color = ClerkMaterialTheme.colors.foreground!!,
                    style = ClerkMaterialTheme.typography.bodyMedium.withMediumWeight(),
                )
                Text(
                    text =
                        when (mode) {
                            OrganizationDomain.EnrollmentMode.ManualInvitation ->
                                stringResource(R.string.no_automatic_enrollment_description)

                            OrganizationDomain.EnrollmentMode.AutomaticInvitation ->
                                stringResource(R.string.automatic_invitations_description)

                            OrganizationDomain.EnrollmentMode.AutomaticSuggestion ->
                                stringResource(R.string.automatic_suggestions_description)

                            is OrganizationDomain.EnrollmentMode.Unknown -> mode.rawValue
                        },
                    color = ClerkMaterialTheme.colors.mutedForeground!!,
                    style = ClerkMaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
private fun EmptyState(text: String) {
    // Full width with vertical padding. The text is drawn as given, in the muted color.
    Text(
        text = text,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = spacingXLarge),
        color = ClerkMaterialTheme.colors.mutedForeground!!,
        style = ClerkMaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun DomainDivider() {
    // Uses the border width and border color of the cards, so list dividers match card outlines.
    HorizontalDivider(
        thickness = borderWidth,
        color = ClerkMaterialTheme.computedColors.border,
    )
}

@Composable
private fun FormColumn(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The order of modifiers matters. `widthIn` caps the size first, `fillMaxWidth` then fills
    // only up to that cap, and padding is taken inside it, so content is at most 560dp minus twice
    // `spacingLarge` wide.
    Column(
        modifier =
            modifier
                .widthIn(max = maxFormWidth)
                .fillMaxWidth()
                .padding(
                    horizontal = spacingLarge,
                    vertical = spacingMedium,
                ),
        verticalArrangement = Arrangement.spacedBy(spacingMedium),
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}
