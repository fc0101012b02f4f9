/*
 * Builds the organization profile root screen from the organization and the viewer's membership,
 * deciding row by row which entries appear from the membership's permission strings. Taps are not
 * handled here: each built-in row reports an OrganizationProfileAction, each custom row reports
 * its url, and the header reports through onUpdateProfileClick. The private composables share the
 * header, row and divider styling. A nullable-receiver extension treats a missing membership or
 * permission list as no permission, so a null membership shows only the header, the custom rows
 * and the leave row.
 */
package com.dradalin.ui.organizationprofile.root

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import coil3.compose.AsyncImage
import com.dradalin.api.Clerk
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.ui.R
import com.dradalin.ui.core.appbar.ClerkTopAppBar
import com.dradalin.ui.core.dimens.dimenAvatar
import com.dradalin.ui.core.dimens.dividerThickness
import com.dradalin.ui.core.dimens.horizontalPadding
import com.dradalin.ui.core.dimens.iconSize
import com.dradalin.ui.core.dimens.itemSpacing
import com.dradalin.ui.core.dimens.spacingLarge
import com.dradalin.ui.core.dimens.verticalPadding
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomRow
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Root screen of the organization profile: the organization's logo and name, then one row per
 * screen the current membership may open, the app's custom rows, and leave / delete.
 *
 * @param isPaidUser Whether the root shows a back button that calls [onDone].
 * @param onUpdateProfileClick Called when the organization header is tapped by a member who may
 *   update the profile.
 * @param onCustomPageSelected Called with the url of the tapped custom row.
 */
@Composable
fun OrganizationProfileRootView(
  organization: Organization,
  currentMembership: OrganizationMembership?,
  onDone: () -> Unit,
  onProfileActionClick: (OrganizationProfileAction) -> Unit,
  modifier: Modifier = Modifier,
  isPaidUser: Boolean = true,
  onUpdateProfileClick: () -> Unit = {},
  customRows: ImmutableList<OrganizationProfileCustomRow> = persistentListOf(),
  onCustomPageSelected: (String) -> Unit = {},
) {
  // Computed once because it gates both the header's tap and the edit row, which keeps the two in
  // step.
  val canManageProfile = currentMembership.hasPermission(PERMISSION_PROFILE_MANAGE)
  // verticalScroll lets a long list of custom rows scroll instead of being cut off.
  Column(
    modifier =
      modifier
        .fillMaxSize()
        .background(ClerkMaterialTheme.colors.background!!)
        .verticalScroll(rememberScrollState())
  ) {
    // isPaidUser feeds only the app bar's hasBackButton flag; the logo is always turned off here.
    ClerkTopAppBar(onBackPressed = onDone, hasBackButton = isPaidUser, hasLogo = false)
    // The header is disabled rather than hidden, so the logo and name still show but taps do
    // nothing without the manage permission.
    OrganizationHeader(
      organization = organization,
      enabled = canManageProfile,
      onClick = onUpdateProfileClick,
    )
    RootDivider()
    // Either the read permission or the membership's canManageMemberships flag shows the row;
    // comparing with == true makes a null membership count as false.
    if (currentMembership.hasPermission(PERMISSION_MEMBERSHIPS_READ) ||
      currentMembership?.canManageMemberships == true
    ) {
      RootRow(stringResource(R.string.organization_profile_members)) {
        onProfileActionClick(OrganizationProfileAction.Members)
      }
    }
    // Both the SDK-wide domains switch and the read permission are required.
    if (Clerk.organizationDomainsIsEnabled && currentMembership.hasPermission(PERMISSION_DOMAINS_READ)) {
      RootRow(stringResource(R.string.verified_domains)) {
        onProfileActionClick(OrganizationProfileAction.VerifiedDomains)
      }
    }
    if (canManageProfile) {
      RootRow(stringResource(R.string.edit_profile)) {
        onProfileActionClick(OrganizationProfileAction.UpdateProfile)
      }
    }
    // Custom rows keep the caller's order and sit between the built-in rows and the second
    // divider; a tap hands back the row's url, not an action.
    customRows.forEach { row -> RootRow(row.label) { onCustomPageSelected(row.url) } }
    RootDivider()
    // Leave is always shown, even with no membership; it and delete use the danger color.
    RootRow(stringResource(R.string.organization_profile_leave), destructive = true) {
      onProfileActionClick(OrganizationProfileAction.LeaveOrganization)
    }
    // The manage permission alone does not show delete; the separate delete permission is needed.
    if (currentMembership.hasPermission(PERMISSION_PROFILE_DELETE)) {
      RootRow(stringResource(R.string.organization_profile_delete), destructive = true) {
        onProfileActionClick(OrganizationProfileAction.DeleteOrganization)
      }
    }
  }
}

@Composable
private fun OrganizationHeader(organization: Organization, enabled: Boolean, onClick: () -> Unit) {
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .clickable(enabled = enabled, onClick = onClick)
        .padding(horizontal = horizontalPadding, vertical = spacingLarge),
    horizontalArrangement = Arrangement.spacedBy(itemSpacing),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Box(
      modifier =
        Modifier
          .size(dimenAvatar)
          .clip(ClerkMaterialTheme.shape)
          .background(ClerkMaterialTheme.colors.muted!!),
      contentAlignment = Alignment.Center,
    ) {
      // isNullOrBlank treats an empty or whitespace-only url like a missing one, so AsyncImage
      // never gets it; an empty name gives an empty initial and the box stays blank.
      if (organization.imageUrl.isNullOrBlank()) {
        // Without a logo the organization's initial stands in for it.
        Text(
          text = organization.name.take(1).uppercase(),
          color = ClerkMaterialTheme.colors.mutedForeground!!,
          style = ClerkMaterialTheme.typography.titleLarge.withMediumWeight(),
        )
      } else {
        // Crop fills the clipped square, so a non-square logo is trimmed rather than letterboxed.
        AsyncImage(
          model = organization.imageUrl,
          contentDescription = stringResource(R.string.logo),
          modifier = Modifier.fillMaxSize(),
          contentScale = ContentScale.Crop,
        )
      }
    }
    Text(
      text = organization.name,
      modifier = Modifier.weight(1f),
      color = ClerkMaterialTheme.colors.foreground!!,
      style = ClerkMaterialTheme.typography.titleMedium.withMediumWeight(),
    )
  }
}

/**
 * One tappable line with a trailing chevron; destructive changes only the text color, and the
 * chevron keeps its muted tint.
 */
@Composable
private fun RootRow(text: String, destructive: Boolean = false, onClick: () -> Unit) {
  val color: Color =
    if (destructive) ClerkMaterialTheme.colors.danger!! else ClerkMaterialTheme.colors.foreground!!
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .clickable(onClick = onClick)
        .padding(horizontal = horizontalPadding, vertical = verticalPadding),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // weight(1f) pushes the chevron to the row's end whatever the label length.
    Text(
      text = text,
      modifier = Modifier.weight(1f),
      color = color,
      style = ClerkMaterialTheme.typography.bodyLarge.withMediumWeight(),
    )
    // The chevron is decoration; the label text already names the row.
    Icon(
      imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
      contentDescription = null,
      modifier = Modifier.size(iconSize),
      tint = ClerkMaterialTheme.colors.mutedForeground!!,
    )
  }
}

@Composable
private fun RootDivider() {
  // Thickness and color come from the shared dimens and theme, so both dividers on the screen
  // match.
  HorizontalDivider(thickness = dividerThickness, color = ClerkMaterialTheme.computedColors.divider)
}

/**
 * Exact string match on the list: permissions ["org:sys_profile:manage"] pass
 * PERMISSION_PROFILE_MANAGE but fail PERMISSION_PROFILE_DELETE, and a null membership or null list
 * gives false.
 */
private fun OrganizationMembership?.hasPermission(permission: String): Boolean =
  this?.permissions?.contains(permission) == true

private const val PERMISSION_MEMBERSHIPS_READ = "org:sys_memberships:read"
private const val PERMISSION_DOMAINS_READ = "org:sys_domains:read"
private const val PERMISSION_PROFILE_MANAGE = "org:sys_profile:manage"
private const val PERMISSION_PROFILE_DELETE = "org:sys_profile:delete"
