/*
 * Shows a modal bottom sheet that lists the signed-in sessions and offers rows to switch the
 * active session, add an account, or sign out of all accounts. The sheet composable reads the
 * session list and the current session from Clerk flows and sorts them. It then hands shared state
 * holders to switchSession and signOutOfAllAccounts. Both functions share one busy marker,
 * selectedSessionState: while it is non-null, the add and sign-out rows are disabled and both
 * functions return early. Each request clears the marker when it finishes. On success the sheet
 * hides and then onDismiss runs; on failure the throwable's message becomes the error text at the
 * bottom.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.dradalin.ui.userprofile.account

import contentcolor.contentColor
import errorcolor.errorColor
import secondarycolor.secondaryContentColor
import containercolor.containerColor
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dradalin.api.Clerk
import com.dradalin.api.session.Session
import com.dradalin.api.user.User
import com.dradalin.api.user.fullName
import com.dradalin.ui.R
import com.dradalin.ui.core.avatar.AvatarSize
import com.dradalin.ui.core.avatar.AvatarType
import com.dradalin.ui.core.avatar.AvatarView
import com.dradalin.ui.core.dimens.horizontalPadding
import com.dradalin.ui.core.dimens.iconSize
import com.dradalin.ui.core.dimens.itemSpacing
import com.dradalin.ui.core.dimens.progressStrokeWidth
import com.dradalin.ui.core.dimens.verticalPadding
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.coroutines.launch

/**
 * Everything is built inside ClerkMaterialTheme, so the colors, computedColors and typography read
 * below come from that theme.
 */
@Composable
internal fun UserProfileAccountSwitcherSheet(
  onDismiss: () -> Unit,
  onAddAccount: () -> Unit,
  modifier: Modifier = Modifier,
) {
  ClerkMaterialTheme {
    // Both flows are collected with lifecycle awareness, so the list and the check mark recompose
    // whenever the sessions or the active session change.
    val sessionsState = Clerk.sessionsFlow.collectAsStateWithLifecycle()
    val sessionState = Clerk.sessionFlow.collectAsStateWithLifecycle()
    // skipPartiallyExpanded makes the sheet open fully, and hide() then goes straight to hidden
    // without a half-expanded stop.
    val sheetState =
      rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Requests are launched in this composition-bound scope, so they are cancelled when the sheet
    // leaves composition and their callbacks then never run.
    val scope = rememberCoroutineScope()
    // Holds the id of the session being activated, or the sign-out sentinel. Null means idle. It
    // is not saveable: a rotation mid-request cancels the coroutine that would reset it, so the
    // rows start usable again.
    val selectedSessionState = remember { mutableStateOf<String?>(null) }
    // Unlike the busy marker, the error message is saveable and survives a configuration change.
    val errorState = rememberSaveable { mutableStateOf<String?>(null) }
    val sessions = sessionsState.value
    // The active session comes first because true sorts above false in descending order. The rest
    // follow by lastActiveAt, newest first. For example, A (active, lastActiveAt 10), B (30) and C
    // (20) sort as A, B, C.
    val sortedSessions =
      sessions.sortedWith(
        compareByDescending<Session> { it.id == sessionState.value?.id }
          .thenByDescending { it.lastActiveAt },
      )

    ModalBottomSheet(
      onDismissRequest = onDismiss,
      modifier = modifier,
      sheetState = sheetState,
      containerColor = ClerkMaterialTheme.colors.containerColor(),
      contentColor = ClerkMaterialTheme.colors.contentColor(),
    ) {
      Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        Text(
          text = stringResource(R.string.switch_account),
          modifier = Modifier.padding(horizontal = horizontalPadding, vertical = verticalPadding),
          color = ClerkMaterialTheme.colors.contentColor(),
          style = ClerkMaterialTheme.typography.titleMedium.withMediumWeight(),
        )

        HorizontalDivider(color = ClerkMaterialTheme.computedColors.divider)

        for (session in sortedSessions) {
          // Sessions without a user get no row and no divider.
          val user = session.user ?: continue
          // isSelected marks the current session with a check. isLoading shows a spinner only on
          // the row whose id matches the busy marker.
          AccountSessionRow(
            session = session,
            user = user,
            isSelected = session.id == sessionState.value?.id,
            isLoading = selectedSessionState.value == session.id,
            onClick = {
              switchSession(
                session,
                scope,
                sessionState,
                selectedSessionState,
                errorState,
                sheetState,
                onDismiss,
              )
            },
          )
          HorizontalDivider(color = ClerkMaterialTheme.computedColors.divider)
        }

        // The row dismisses the sheet before calling onAddAccount. It is disabled while a switch
        // or sign-out is running.
        AccountActionRow(
          iconRes = R.drawable.ic_plus,
          text = stringResource(R.string.add_account),
          enabled = selectedSessionState.value == null,
          onClick = {
            onDismiss()
            onAddAccount()
          },
        )

        HorizontalDivider(color = ClerkMaterialTheme.computedColors.divider)

        AccountActionRow(
          iconRes = R.drawable.ic_sign,
          text = stringResource(R.string.sign_out_of_all_accounts),
          enabled = selectedSessionState.value == null,
          onClick = {
            signOutOfAllAccounts(
              scope = scope,
              selectedSessionId = selectedSessionState,
              errorMessage = errorState,
              sheetState = sheetState,
              onDismiss = onDismiss,
            )
          },
          // "sign_out_all" marks the sign-out-of-all-accounts action as in progress.
          loading = selectedSessionState.value == "sign_out_all",
        )

        // The message is cleared at the start of each new request, so a stale error disappears
        // once the user retries.
        errorState.value?.let { message ->
          Text(
            text = message,
            modifier = Modifier.padding(horizontal = horizontalPadding, vertical = itemSpacing),
            color = ClerkMaterialTheme.colors.errorColor(),
            style = ClerkMaterialTheme.typography.bodyMedium,
          )
        }
      }
    }
  }
}

/**
 * Asks Clerk to make the given session active and drives the busy marker, the error text and the
 * sheet dismissal from the result.
 */
private fun switchSession(
  session: Session,
  scope: kotlinx.coroutines.CoroutineScope,
  sessionState: State<Session?>,
  selectedSessionId: MutableState<String?>,
  errorMessage: MutableState<String?>,
  sheetState: androidx.compose.material3.SheetState,
  onDismiss: () -> Unit,
) {
  // Tapping the current session, or any row while another request runs, does nothing. This backs
  // up the row's disabled clickable for rows that stay enabled.
  if (session.id == sessionState.value?.id || selectedSessionId.value != null) return
  // The marker is set before launching, so the spinner appears at once and further taps are
  // refused before the request returns.
  selectedSessionId.value = session.id
  errorMessage.value = null
  scope.launch {
    Clerk.auth
      .setActive(sessionId = session.id)
      .onSuccess {
        selectedSessionId.value = null
        // The marker is cleared before hide(). hide() suspends until the sheet animation finishes,
        // and only then is onDismiss called.
        sheetState.hide()
        onDismiss()
      }
      .onFailure { throwable ->
        selectedSessionId.value = null
        // If the throwable carries no message, the error stays null and no error text is shown.
        errorMessage.value = throwable.message
      }
  }
}

/**
 * Draws one session as an avatar, an optional name line and an optional identifier line, with a
 * trailing spinner or check mark.
 */
@Composable
private fun AccountSessionRow(
  session: Session,
  user: User,
  isSelected: Boolean,
  isLoading: Boolean,
  onClick: () -> Unit,
) {
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .clickable(enabled = !isSelected && !isLoading, onClick = onClick)
        .padding(horizontal = horizontalPadding, vertical = verticalPadding),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
  ) {
    AvatarView(
      imageUrl = user.imageUrl,
      size = AvatarSize.MEDIUM,
      shape = CircleShape,
      type = AvatarType.USER,
    )
    Column(
      modifier = Modifier.weight(1f).padding(start = itemSpacing),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // The name falls back from the full name to the username. For example, a blank full name
      // with username "alex" gives "alex". If both are blank, the name line is omitted.
      val name = user.fullName().ifBlank { user.username.orEmpty() }
      if (name.isNotBlank()) {
        Text(
          text = name,
          color = ClerkMaterialTheme.colors.contentColor(),
          style = ClerkMaterialTheme.typography.bodyLarge.withMediumWeight(),
        )
      }
      // The identifier is the first non-blank value among the session's public identifier, the
      // username, and the email whose id equals primaryEmailAddressId. If none qualifies, it is
      // null and the line is hidden.
      val identifier =
        session.publicUserData?.identifier?.takeIf { it.isNotBlank() }
          ?: user.username.takeIf { !it.isNullOrBlank() }
          ?: user.emailAddresses
            ?.firstOrNull { it.id == user.primaryEmailAddressId }
            ?.emailAddress
            ?.takeIf { it.isNotBlank() }
      if (identifier != null) {
        Text(
          text = identifier,
          color = ClerkMaterialTheme.colors.secondaryContentColor(),
          style = ClerkMaterialTheme.typography.bodyMedium,
        )
      }
    }

    // The spinner takes priority, so a loading row never shows the check mark at the same time.
    if (isLoading) {
      CircularProgressIndicator(
        modifier = Modifier.size(iconSize),
        strokeWidth = progressStrokeWidth,
      )
    } else if (isSelected) {
      Icon(
        painter = painterResource(id = R.drawable.ic_check),
        contentDescription = null,
        modifier = Modifier.size(iconSize),
        tint = ClerkMaterialTheme.colors.primary!!,
      )
    }
  }
}

/**
 * Draws a full-width icon-and-label row. The label takes the remaining width, and an optional
 * trailing spinner shows only when loading is true.
 */
@Composable
private fun AccountActionRow(
  iconRes: Int,
  text: String,
  enabled: Boolean,
  onClick: () -> Unit,
  loading: Boolean = false,
) {
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .clickable(enabled = enabled, onClick = onClick)
        .padding(horizontal = horizontalPadding, vertical = verticalPadding),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
  ) {
    Icon(
      painter = painterResource(id = iconRes),
      contentDescription = null,
      modifier = Modifier.size(iconSize),
      tint = ClerkMaterialTheme.colors.secondaryContentColor(),
    )
    Text(
      text = text,
      modifier = Modifier.weight(1f).padding(start = itemSpacing),
      color = ClerkMaterialTheme.colors.contentColor(),
      style = ClerkMaterialTheme.typography.bodyLarge.withMediumWeight(),
    )
    if (loading) {
      CircularProgressIndicator(
        modifier = Modifier.size(iconSize),
        strokeWidth = progressStrokeWidth,
      )
    }
  }
}

/**
 * Signs out every session through Clerk, using the same busy marker and error state as
 * switchSession.
 */
private fun signOutOfAllAccounts(
  scope: kotlinx.coroutines.CoroutineScope,
  selectedSessionId: MutableState<String?>,
  errorMessage: MutableState<String?>,
  sheetState: androidx.compose.material3.SheetState,
  onDismiss: () -> Unit,
) {
  // Any running switch or sign-out blocks a second request.
  if (selectedSessionId.value != null) return

  // The sentinel occupies the same slot as a session id. That keeps the add and sign-out rows
  // disabled, and the sheet matches this value to show the sign-out spinner.
  selectedSessionId.value = "sign_out_all"
  errorMessage.value = null
  scope.launch {
    Clerk.auth
      .signOut()
      .onSuccess {
        selectedSessionId.value = null
        // As with switching, the sheet finishes hiding before onDismiss tells the caller it is
        // closed.
        sheetState.hide()
        onDismiss()
      }
      .onFailure { throwable ->
        selectedSessionId.value = null
        errorMessage.value = throwable.message
      }
  }
}
