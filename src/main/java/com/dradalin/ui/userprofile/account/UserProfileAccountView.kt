package com.dradalin.ui.userprofile.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.network.retrofit.ClerkBackgroundColor
import app.organizationlist.ClerkColorUtils
import com.dradalin.api.Clerk
import com.dradalin.api.user.fullName
import com.dradalin.ui.R
import com.dradalin.ui.core.avatar.AvatarSize
import com.dradalin.ui.core.avatar.AvatarType
import com.dradalin.ui.core.avatar.AvatarView
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.button.standard.ClerkButtonConfiguration
import com.dradalin.ui.core.button.standard.ClerkButtonDefaults
import com.dradalin.ui.core.dimens.dividerThickness
import com.dradalin.ui.core.dimens.scaffoldPadding
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.core.scaffold.ClerkThemedProfileScaffold
import com.dradalin.ui.core.spacers.Spacers
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.userprofile.custom.CustomRowView
import com.dradalin.ui.userprofile.custom.UserProfileCustomRow
import com.dradalin.ui.userprofile.custom.UserProfileListRow
import com.dradalin.ui.userprofile.custom.UserProfileRow
import com.dradalin.ui.userprofile.custom.UserProfileSection
import com.dradalin.ui.userprofile.custom.buildRenderedRows
import helpers.ClerkPrimaryTextColor
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import textcolors.ClerkSecondaryTextColor

/**
 * Main entry point for the [UserProfileAccountView] component.
 *
 * This screen provides users with an overview of their profile and session management options.
 *
 * @param onAction Callback invoked when a user triggers an action (e.g., sign out).
 * @param onDismiss Callback invoked when the view is dismissed.
 * @param onEditProfile Callback invoked when the user clicks the "Edit Profile" button.
 * @param modifier The modifier to be applied to the view container.
 * @param showDismissButton Whether to display the dismiss button in the header.
 * @param customRows Optional caller-supplied custom Account section rows.
 * @param onCustomRow Callback invoked when the user clicks a custom row.
 */
@Composable
fun UserProfileAccountView(
  onAction: (UserProfileAction) -> Unit,
  onDismiss: () -> Unit,
  onEditProfile: () -> Unit,
  modifier: Modifier = Modifier,
  showDismissButton: Boolean = true,
  customRows: ImmutableList<UserProfileCustomRow> = persistentListOf(),
  onCustomRow: (String) -> Unit = {}
) {
  // Collecting with lifecycle awareness stops collection while the screen is below STARTED, so
  // session count and mode update only while visible.
  val sessions by Clerk.sessionsFlow.collectAsStateWithLifecycle()
  val multiSessionModeIsEnabled by
    Clerk.multiSessionModeIsEnabledFlow.collectAsStateWithLifecycle()
  // The user is read once per composition, not collected as a flow, so name, username and image
  // change only when something else triggers recomposition.
  val user = Clerk.user
  UserProfileAccountViewImpl(
    name = user?.fullName(),
    username = user?.username,
    sessionCount = sessions.size,
    multiSessionModeIsEnabled = multiSessionModeIsEnabled,
    onAction = onAction,
    onDismiss = onDismiss,
    onEditProfile = onEditProfile,
    modifier = modifier,
    showDismissButton = showDismissButton,
    imageUrl = user?.imageUrl,
    customRows = customRows,
    onCustomRow = onCustomRow
  )
}

/**
 * Internal implementation of the User Profile Account View.
 *
 * @param name The user's full name.
 * @param username The user's username.
 * @param sessionCount The number of active sessions.
 * @param multiSessionModeIsEnabled Whether the multi-session user management flow is enabled.
 * @param onAction Callback for user actions.
 * @param onDismiss Callback for dismissal.
 * @param onEditProfile Callback invoked when "Edit Profile" is tapped in [UserProfileAccountView].
 * @param modifier Modifier for the container.
 * @param showDismissButton Whether to show the header dismiss button.
 * @param imageUrl The URL of the user's profile image.
 * @param model The [UserProfileAccountViewModel] handling logic.
 * @param customRows Optional caller-supplied custom Account section rows.
 * @param onCustomRow Callback invoked when the user clicks a custom row.
 */
@Composable
private fun UserProfileAccountViewImpl(
  name: String?,
  username: String?,
  sessionCount: Int,
  multiSessionModeIsEnabled: Boolean,
  onAction: (UserProfileAction) -> Unit,
  onDismiss: () -> Unit,
  onEditProfile: () -> Unit,
  modifier: Modifier = Modifier,
  showDismissButton: Boolean = true,
  imageUrl: String? = null,
  model: UserProfileAccountViewModel = viewModel(),
  customRows: ImmutableList<UserProfileCustomRow> = persistentListOf(),
  onCustomRow: (String) -> Unit = {}
) {
  // Only the Account section rows go through the view model; the Profile rows get the caller's callback.
  // Switch Account also opens the account switcher sheet; the host still hears of it.
  var showSwitcher by remember { mutableStateOf(false) }
  val handleAction = { action: UserProfileAction ->
    if (action == UserProfileAction.SwitchAccount) showSwitcher = true
    handleAccountAction(model, onAction, action)
  }
  // The title and header colour are read inside the theme so they come from the Clerk palette
  // rather than the surrounding one.
  ClerkMaterialTheme {
    val title = stringResource(id = R.string.account)
    val headerBackground = ClerkColorUtils.mutedColorValue(ClerkMaterialTheme.colors)

    ClerkThemedProfileScaffold(
      modifier = modifier,
      hasBackButton = false,
      title = title,
      onBackPressed = onDismiss,
      horizontalPadding = scaffoldPadding,
      headerBackground = headerBackground,
      sectionRowsContent = {
        AccountSectionRows(
          sessionCount = sessionCount,
          multiSessionModeIsEnabled = multiSessionModeIsEnabled,
          onAction = handleAction,
          customRows = customRows,
          onCustomRow = onCustomRow
        )
      },
      trailingContent =
        userProfileDismissTrailingContent(
          showDismissButton = showDismissButton,
          onDismiss = onDismiss
        )
    ) {
      Spacers.Vertical.Spacer32()

      AvatarHeaderView(
        name = name,
        username = username,
        imageUrl = imageUrl,
        onEditProfile = onEditProfile,
      )

      // Profile rows get the caller's onAction directly, so they skip the sign-out handling in
      // handleAccountAction.
      ProfileSectionRows(onAction = onAction, customRows = customRows, onCustomRow = onCustomRow)
    }

    if (showSwitcher) {
      UserProfileAccountSwitcherSheet(
        onDismiss = { showSwitcher = false },
        onAddAccount = { onAction(UserProfileAction.AddAccount) },
      )
    }
  }
}

/**
 * Built-in Account section rows: switching needs more than one session, and both switching and
 * adding an account need multi-session mode. Signing out is always present.
 */
@JvmOverloads
fun accountBuiltInRows(
  sessionCount: Int,
  multiSessionModeIsEnabled: Boolean = true
): List<UserProfileRow> = buildList {
  // Without multi-session mode only Sign Out remains, whatever the session count. With it, Add
  // Account is always offered and Switch Account only when there are at least two sessions, e.g. 1
  // session gives Add Account and Sign Out, 2 sessions give all three.
  if (multiSessionModeIsEnabled) {
    if (sessionCount > 1) add(UserProfileRow.SwitchAccount)
    add(UserProfileRow.AddAccount)
  }
  // Sign Out is added last and unconditionally, so the built-in Account list is never empty.
  add(UserProfileRow.SignOut)
}

private fun onSignOut(onAction: (UserProfileAction) -> Unit) = onAction(UserProfileAction.SignOut)

private fun onProfile(onAction: (UserProfileAction) -> Unit) = onAction(UserProfileAction.Profile)

private fun onSecurity(onAction: (UserProfileAction) -> Unit) = onAction(UserProfileAction.Security)

private fun onSwitchAccount(onAction: (UserProfileAction) -> Unit) = onAction(UserProfileAction.SwitchAccount)

private fun onAddAccount(onAction: (UserProfileAction) -> Unit) = onAction(UserProfileAction.AddAccount)

/**
 * The cast holds only because this is called from the Custom branch of the when; calling it with a
 * built-in row would throw ClassCastException.
 */
private fun onCustomRowClick(onCustomRow: (String) -> Unit, row: UserProfileListRow) =
  onCustomRow((row as UserProfileListRow.Custom).customRow.id)

/**
 * Same cast rule as onCustomRowClick: only pass rows already matched as UserProfileListRow.Custom.
 */
private fun invokeCustomRowAction(onCustomRow: (String) -> Unit, row: UserProfileListRow) =
  onCustomRow((row as UserProfileListRow.Custom).customRow.id)

private fun handleAccountAction(
  model: UserProfileAccountViewModel,
  onAction: (UserProfileAction) -> Unit,
  action: UserProfileAction,
) {
  // Only sign-out goes through the view model first; every action, including sign-out, is still
  // passed on to the caller afterwards, so the host hears about it after the sign-out call has
  // been issued.
  if (action == UserProfileAction.SignOut) {
    model.signOut()
  }
  onAction(action)
}

/**
 * Shows the user's avatar, name and username, and in [AvatarMode.VIEW] the "Edit Profile" button.
 * Blank names are treated as missing.
 */
@Composable
private fun AvatarHeaderView(
  name: String?,
  username: String?,
  imageUrl: String?,
  mode: AvatarMode? = AvatarMode.VIEW,
  onEditProfile: () -> Unit
) {
  // Blank strings count as missing, so a whitespace-only name falls back to showing the username
  // as the title.
  val displayName = name?.takeIf { it.isNotBlank() }
  val displayUsername = username?.takeIf { it.isNotBlank() }

  Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    AvatarView(
      imageUrl = imageUrl,
      size = AvatarSize.X_LARGE,
      shape = CircleShape,
      type = AvatarType.USER,
    )

    Spacers.Vertical.Spacer12()

    // Name, username and the Edit Profile button appear only in VIEW mode; a null or other mode
    // leaves just the avatar and the closing divider.
    if (mode == AvatarMode.VIEW) {
      if (displayName != null) {
        Text(
          text = displayName,
          color = ClerkPrimaryTextColor.primaryTextValue(ClerkMaterialTheme.colors),
          style = ClerkMaterialTheme.typography.titleLarge.withMediumWeight(),
        )

        if (displayUsername != null) {
          Spacers.Vertical.Spacer4()
          Text(
            text = displayUsername,
            color = ClerkSecondaryTextColor.secondaryTextValue(ClerkMaterialTheme.colors),
            style = ClerkMaterialTheme.typography.bodyMedium
          )
        }
      } else if (displayUsername != null) {
        Text(
          text = displayUsername,
          color = ClerkPrimaryTextColor.primaryTextValue(ClerkMaterialTheme.colors),
          style = ClerkMaterialTheme.typography.titleLarge.withMediumWeight()
        )
      }

      Spacers.Vertical.Spacer8()

      // The positional true sits between named arguments, so it must stay in the parameter
      // position it fills now; moving the named ones around it changes what it binds to.
      ClerkButton(
        text = stringResource(id = R.string.edit_profile),
        onClick = onEditProfile,
        modifier = Modifier.defaultMinSize(minWidth = 120.dp),
        true,
        configuration =
          ClerkButtonDefaults.configuration(
            ClerkButtonConfiguration.ButtonStyle.Secondary,
            ClerkButtonConfiguration.Emphasis.High,
          ),
      )
    }

    Spacers.Vertical.Spacer32()

    HorizontalDivider(
      thickness = dividerThickness,
      color = ClerkMaterialTheme.computedColors.divider
    )
  }
}

/** Renders the Profile section rows, merging built-in rows with host-supplied custom entries. */
@Composable
private fun ProfileSectionRows(
  onAction: (UserProfileAction) -> Unit,
  customRows: ImmutableList<UserProfileCustomRow>,
  onCustomRow: (String) -> Unit
) {
  // The Profile section always starts from Manage Account and Security; custom rows for this
  // section are merged in by buildRenderedRows.
  val renderedRows =
    listOf(UserProfileRow.ManageAccount, UserProfileRow.Security)
      .buildRenderedRows(UserProfileSection.Profile, customRows)

  Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    renderedRows.forEach { row ->
      when (row) {
        is UserProfileListRow.BuiltIn ->
          when (row.row) {
            UserProfileRow.ManageAccount ->
              UserProfileIconActionRow(
                leadingIcon = R.drawable.ic_user,
                title = stringResource(id = R.string.manage_account),
                onClick = { onProfile(onAction) },
              )

            UserProfileRow.Security ->
              UserProfileIconActionRow(
                leadingIcon = R.drawable.ic_lock,
                title = stringResource(id = R.string.security),
                onClick = { onSecurity(onAction) },
              )

            // Account-section rows are ignored here, but this branch still ends in a divider, so
            // such a row would leave a bare divider in the list.
            UserProfileRow.AddAccount,
            UserProfileRow.SwitchAccount,
            UserProfileRow.SignOut -> Unit
          }

        is UserProfileListRow.Custom -> CustomRowView(row.customRow, { onCustomRowClick(onCustomRow, row) })
      }

      // In the Profile section each row carries its divider below it, while the Account section
      // puts one above each row plus a final one after the loop.
      HorizontalDivider(
        thickness = dividerThickness,
        color = ClerkMaterialTheme.computedColors.divider,
      )
    }
  }
}

/** Renders the Account section rows, merging built-in rows with host-supplied custom entries. */
@Composable
private fun AccountSectionRows(
  sessionCount: Int,
  multiSessionModeIsEnabled: Boolean,
  onAction: (UserProfileAction) -> Unit,
  customRows: ImmutableList<UserProfileCustomRow>,
  onCustomRow: (String) -> Unit
) {
  // Sign Out is always included, so this list always has at least one row before custom rows are
  // merged.
  val renderedRows = accountBuiltInRows(sessionCount, multiSessionModeIsEnabled)
    .buildRenderedRows(UserProfileSection.Account, customRows)

  // The divider comes before each row and one more follows the loop, so n rows get n + 1 dividers,
  // e.g. three rows draw four lines.
  renderedRows.forEach { row ->
    HorizontalDivider(
      thickness = dividerThickness,
      color = ClerkMaterialTheme.computedColors.divider
    )
    when (row) {
      is UserProfileListRow.BuiltIn ->
        when (row.row) {
          UserProfileRow.SwitchAccount ->
            UserProfileIconActionRow(
              leadingIcon = R.drawable.ic_switch,
              title = stringResource(id = R.string.switch_account),
              leadingIconBackground =
                ClerkBackgroundColor.backgroundValue(ClerkMaterialTheme.colors),
              onClick = { onSwitchAccount(onAction) },
            )

          UserProfileRow.AddAccount ->
            UserProfileIconActionRow(
              leadingIcon = R.drawable.ic_plus,
              title = stringResource(id = R.string.add_account),
              leadingIconBackground =
                ClerkBackgroundColor.backgroundValue(ClerkMaterialTheme.colors),
              onClick = { onAddAccount(onAction) },
            )

          UserProfileRow.SignOut -> {
            UserProfileIconActionRow(
              leadingIcon = R.drawable.ic_sign,
              title = stringResource(id = R.string.sign_out),
              leadingIconBackground =
                ClerkBackgroundColor.backgroundValue(ClerkMaterialTheme.colors),
              onClick = { onSignOut(onAction) },
            )
          }

          // Profile-section rows render nothing here, but they would still get the divider drawn
          // above them.
          UserProfileRow.ManageAccount,
          UserProfileRow.Security -> Unit
        }

      is UserProfileListRow.Custom -> CustomRowView(row.customRow, { invokeCustomRowAction(onCustomRow, row) })
    }
  }

  // This closing divider is drawn even when a row above rendered nothing, and it closes off the
  // last row of the section.
  HorizontalDivider(
    thickness = dividerThickness,
    color = ClerkMaterialTheme.computedColors.divider
  )
}
