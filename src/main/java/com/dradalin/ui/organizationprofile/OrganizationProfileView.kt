/*
 * Shows an organization's profile screens, wrapped in theme and telemetry providers, over one
 * navigation back stack that starts at Root. The organization comes from the current membership,
 * or from Clerk.organization when there is no membership. Each screen pushes or pops keys on that
 * shared stack. Back at the root calls onDone only for paid users. A counter, bumped when the
 * invite screen closes, reaches the members screen as its refreshKey. The flow leaves through
 * onPopBackStack when no organization is found, when there is no session, or after leaving or
 * deleting the organization.
 */
package com.dradalin.ui.organizationprofile

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.dradalin.api.Clerk
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.telemetry.TelemetryEvents
import com.dradalin.ui.core.composition.LocalTelemetryCollector
import com.dradalin.ui.core.composition.TelemetryProvider
import com.dradalin.ui.core.footer.DevelopmentModeWarningBox
import com.dradalin.ui.organizationprofile.actions.OrganizationProfileActionConfirmationView
import com.dradalin.ui.organizationprofile.actions.OrganizationProfileConfirmationAction
import com.dradalin.ui.organizationprofile.custom.LocalOrganizationProfileCustomNavigator
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomNavigator
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomRouteNavKey
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomRow
import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsView
import com.dradalin.ui.organizationprofile.invite.ZendeRelMembersView
import com.dradalin.ui.organizationprofile.members.OrganizationMembersView
import com.dradalin.ui.organizationprofile.root.OrganizationProfileAction
import com.dradalin.ui.organizationprofile.root.OrganizationProfileRootView
import com.dradalin.ui.organizationprofile.update.OrganizationProfileUpdateProfileView
import com.dradalin.ui.theme.ClerkThemeOverrideProvider
import kotlinx.collections.immutable.toImmutableList

/**
 * The entry point for the Organization Profile UI.
 *
 * @param modifier Modifier for the root container.
 * @param theme Custom theme for the Clerk UI.
 * @param onDone Callback when the user leaves the profile from its root screen.
 */
@Composable
public fun OrganizationProfileView(
    modifier: Modifier = Modifier,
    theme: ClerkTheme? = null,
    isPaidUser: Boolean = true,
    customRows: List<com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomRow> = emptyList(),
    customPages: (@Composable (String) -> Unit)? = null,
    onDone: () -> Unit = {},
    onPopBackStack: () -> Unit = onDone,
) {
  ClerkThemeOverrideProvider(theme) {
    TelemetryProvider {
      // Root is the only entry at the start, so a stack size of 1 means "at the root" in the back
      // logic below.
      val backStack = rememberNavBackStack(OrganizationProfileDestination.Root)
      // Session and user are collected as state only so that their ids can key the sign-out effect
      // at the bottom.
      val session by Clerk.sessionFlow.collectAsStateWithLifecycle()
      val user by Clerk.userFlow.collectAsStateWithLifecycle()

      // Prefer the organization of the current membership, then the active one
      val membership = Clerk.organizationMembership
      // For example, with a membership in org A while Clerk.organization is B, A is shown; when
      // both are null, an empty box is shown and the effects dismiss the view.
      val activeOrg = membership?.organization ?: Clerk.organization

      // Keyed by Unit, so the client is refreshed once when this enters composition, not on each
      // recomposition.
      LaunchedEffect(Unit) { Clerk.refreshClient() }

      OrganizationProfileEffects(activeOrg?.id, activeOrg != null, onPopBackStack)

      DevelopmentModeWarningBox(modifier.fillMaxSize()) {
        if (activeOrg != null) {
          OrganizationProfileNavDisplay(
              backStack = backStack,
              organization = activeOrg,
              currentMembership = membership,
              isPaidUser = isPaidUser,
              customRows = customRows,
              customPages = customPages,
              modifier = Modifier.fillMaxSize(),
              onDone = onDone,
              onPopBackStack = onPopBackStack,
          )
        } else {
          // Empty state while no organization is available
          Box(modifier = Modifier.fillMaxSize())
        }
      }

      // Leave the profile once the session is gone
      LaunchedEffect(session?.id, user?.id) {
        // This reads Clerk.session at the moment the effect runs rather than the collected value.
        // Because the keys are ids, it also runs on first composition, so a missing session leaves
        // at once.
        if (Clerk.session == null) onPopBackStack()
      }
    }
  }
}

/**
 * Records a view-appear event each time the organization id key changes while an organization
 * exists, which includes switching organizations. Otherwise it calls onDismiss. hasOrganization is
 * not a key; its value is read when the effect launches.
 */
@Composable
private fun OrganizationProfileEffects(
    organizationId: String?,
    hasOrganization: Boolean,
    onDismiss: () -> Unit,
) {
  val telemetry = LocalTelemetryCollector.current
  LaunchedEffect(organizationId) {
    if (hasOrganization) {
      telemetry.record(TelemetryEvents.viewDidAppear("OrganizationProfileView"))
    } else {
      onDismiss()
    }
  }
}

/**
 * Hosts the destination screens over the given stack with horizontal slide transitions. The same
 * onBack serves both the system back handler at the root and NavDisplay's own back, so the two
 * rules stay the same.
 */
@Composable
private fun OrganizationProfileNavDisplay(
    backStack: androidx.navigation3.runtime.NavBackStack<androidx.navigation3.runtime.NavKey>,
    organization: com.dradalin.api.organizations.Organization,
    currentMembership: OrganizationMembership?,
    isPaidUser: Boolean,
    customRows: List<com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomRow>,
    customPages: (@Composable (String) -> Unit)?,
    modifier: Modifier = Modifier,
    onDone: () -> Unit,
    onPopBackStack: () -> Unit,
) {
  // A plain remembered counter starting at 0: it lasts across recompositions but is not saved
  // state.
  val uiRefreshKey = remember { mutableIntStateOf(0) }
  // Example: [Root, Members, InviteMembers] becomes [Root, Members]. At [Root], a paid user
  // triggers onDone, while for an unpaid user the press does nothing.
  val onBack: () -> Unit = {
    if (backStack.size == 1) {
      if (isPaidUser) onDone()
    } else {
      backStack.removeLastOrNull()
    }
  }
  // NavDisplay hears system back only while it has an entry to pop; at the root this one does.
  BackHandler(enabled = backStack.size == 1, onBack = onBack)

  // A push slides the new screen in from the right edge (offset +width) as the old one leaves to
  // the left; a pop mirrors this.
  NavDisplay(
      backStack = backStack,
      modifier = modifier,
      entryProvider =
          rememberCurrentEntryProvider(entryProvider {
            // This lambda runs again on each recomposition, so it captures the current
            // organization and refreshKey; the wrapper below lets entries already on the stack
            // show them.
            organizationProfileEntries(
                backStack = backStack,
                organization = organization,
                currentMembership = currentMembership,
                isPaidUser = isPaidUser,
                onDone = onDone,
                refreshKey = uiRefreshKey.intValue,
                onRefresh = { uiRefreshKey.intValue++ },
                customRows = customRows,
                customPages = customPages,
                onPopBackStack = onPopBackStack,
            )
          }),
      onBack = onBack,
      transitionSpec = {
        val spec = tween<IntOffset>(durationMillis = 300)
        slideInHorizontally(spec) { width -> width } togetherWith
            slideOutHorizontally(spec) { width -> -width }
      },
      popTransitionSpec = {
        val spec = tween<IntOffset>(durationMillis = 300)
        slideInHorizontally(spec) { width -> -width } togetherWith
            slideOutHorizontally(spec) { width -> width }
      },
      predictivePopTransitionSpec = { swipeEdge ->
        slideInHorizontally { -swipeEdge } togetherWith slideOutHorizontally { swipeEdge }
      },
  )
}

/**
 * Maps each destination key to its screen. Sub-screens close by popping one entry. Completing
 * leave or delete calls onPopBackStack, which leaves the whole profile instead of returning to
 * Root.
 */
private fun EntryProviderScope<NavKey>.organizationProfileEntries(
    backStack: NavBackStack<NavKey>,
    organization: Organization,
    currentMembership: OrganizationMembership?,
    isPaidUser: Boolean,
    onDone: () -> Unit,
    refreshKey: Int,
    onRefresh: () -> Unit,
    customRows: List<OrganizationProfileCustomRow>,
    customPages: (@Composable (String) -> Unit)?,
    onPopBackStack: () -> Unit,
) {
  entry<OrganizationProfileDestination.Root> {
    // Custom rows are dropped without customPages, because selecting one pushes a route that only
    // customPages can render.
    val normalizedCustomRows =
        if (customPages != null) customRows else emptyList()
    // Without customPages, selecting a row is a no-op.
    val onCustomPageSelected: (String) -> Unit =
        if (customPages != null) {
          { url -> backStack.add(OrganizationProfileCustomRouteNavKey(url)) }
        } else {
          {}
        }
    OrganizationProfileRootView(
        organization = organization,
        currentMembership = currentMembership,
        onDone = onDone,
        isPaidUser = isPaidUser,
        onUpdateProfileClick = { backStack.add(OrganizationProfileDestination.UpdateProfile) },
        onProfileActionClick = { action ->
          when (action) {
            // Each action pushes exactly one matching destination, so pressing back returns to
            // Root. UpdateProfile is reachable from both this action and onUpdateProfileClick.
            OrganizationProfileAction.Members ->
                backStack.add(OrganizationProfileDestination.Members)
            OrganizationProfileAction.VerifiedDomains ->
                backStack.add(OrganizationProfileDestination.VerifiedDomains)
            OrganizationProfileAction.UpdateProfile ->
                backStack.add(OrganizationProfileDestination.UpdateProfile)
            OrganizationProfileAction.LeaveOrganization ->
                backStack.add(OrganizationProfileDestination.LeaveOrganization)
            OrganizationProfileAction.DeleteOrganization ->
                backStack.add(OrganizationProfileDestination.DeleteOrganization)
          }
        },
        customRows = normalizedCustomRows.toImmutableList(),
        onCustomPageSelected = onCustomPageSelected,
    )
  }
  entry<OrganizationProfileDestination.Members> {
    OrganizationMembersView(
        organization = organization,
        currentMembership = currentMembership,
        onBackClick = { backStack.removeLastOrNull() },
        refreshKey = refreshKey,
        onInviteMembersClick = {
          backStack.add(OrganizationProfileDestination.InviteMembers)
        },
    )
  }
  entry<OrganizationProfileDestination.InviteMembers> {
    // onRefresh runs before the pop, so Members, which becomes the top entry again, is shown with
    // the incremented key (for example 0 to 1).
    ZendeRelMembersView(
        organization = organization,
        onBackClick = {
          onRefresh()
          backStack.removeLastOrNull()
        },
    )
  }
  entry<OrganizationProfileDestination.VerifiedDomains> {
    OrganizationVerifiedDomainsView(
        organization = organization,
        membership = currentMembership,
        onDismiss = { backStack.removeLastOrNull() },
    )
  }
  entry<OrganizationProfileDestination.UpdateProfile> {
    OrganizationProfileUpdateProfileView(
        organization = organization,
        onBackClick = { backStack.removeLastOrNull() },
    )
  }
  entry<OrganizationProfileDestination.LeaveOrganization> {
    // Leave and Delete share one confirmation screen, told apart only by the action value.
    OrganizationProfileActionConfirmationView(
        action = OrganizationProfileConfirmationAction.LeaveOrganization,
        organization = organization,
        currentMembership = currentMembership,
        onBackClick = { backStack.removeLastOrNull() },
        onActionCompleted = onPopBackStack,
    )
  }
  entry<OrganizationProfileDestination.DeleteOrganization> {
    OrganizationProfileActionConfirmationView(
        action = OrganizationProfileConfirmationAction.DeleteOrganization,
        organization = organization,
        currentMembership = currentMembership,
        onBackClick = { backStack.removeLastOrNull() },
        onActionCompleted = onPopBackStack,
    )
  }
  // The url travels in the key. Each push adds a new entry, even for a url already on the stack.
  entry<OrganizationProfileCustomRouteNavKey> { routeKey ->
    if (customPages != null) {
      val navigator =
          remember(backStack) {
            OrganizationProfileCustomNavigator(
                onPush = { route -> backStack.add(OrganizationProfileCustomRouteNavKey(route)) },
                onResetNavigation = { backStack.popToRoot() },
                onClose = { backStack.popIfNotRoot() },
            )
          }
      // Custom page content reaches the navigator through this composition local rather than
      // through parameters.
      CompositionLocalProvider(LocalOrganizationProfileCustomNavigator provides navigator) {
        customPages(routeKey.url)
      }
    } else {
      // Without custom pages there is nothing to show for this route
      LaunchedEffect(Unit) { backStack.removeLastOrNull() }
    }
  }
}

/**
 * NavDisplay keeps the entries of a back stack with the content first provided for them, so
 * content captured from an older provider (an organization since refreshed) would go stale. Each
 * entry returned here shows what the latest [provider] gives for its key.
 */
@Composable
private fun rememberCurrentEntryProvider(provider: (NavKey) -> NavEntry<NavKey>): (NavKey) -> NavEntry<NavKey> {
  // Holds the newest provider passed in, so lambdas created once still call the current one.
  val latest = rememberUpdatedState(provider)
  // Content resolves its key through the latest provider each time it is composed, not through the
  // provider in use when the entry was made.
  val content: @Composable (NavKey) -> Unit = { key -> latest.value(key).Content() }
  // Remembered without keys, so the same function object is returned every time. Each entry is
  // built from the latest provider's entry for the key, with its content replaced by the
  // re-resolving lambda.
  return remember { { key -> NavEntry(latest.value(key), content) } }
}

internal fun NavBackStack<NavKey>.popToRoot() {
  // Example: size 3 takes two removals to reach 1. At size 1 or 0 the loop does not run.
  while (size > 1) removeLastOrNull()
}

internal fun NavBackStack<NavKey>.popIfNotRoot() {
  // Removes at most one entry and never the last remaining one; a stack of size 1 or 0 is left as
  // is.
  if (size > 1) removeLastOrNull()
}
