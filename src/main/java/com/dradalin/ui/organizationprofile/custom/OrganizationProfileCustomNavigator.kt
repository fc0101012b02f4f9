package com.dradalin.ui.organizationprofile.custom

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Lets a custom organization profile page navigate: push another custom page by its url, go back
 * to the profile root, or close the current page.
 */
class OrganizationProfileCustomNavigator(
  val onPush: (String) -> Unit,
  val onResetNavigation: () -> Unit,
  val onClose: () -> Unit,
)

/** The navigator of the custom page being shown; provided by the organization profile. */
val LocalOrganizationProfileCustomNavigator =
  staticCompositionLocalOf<OrganizationProfileCustomNavigator> {
    /**
     * Reading the navigator outside a page that provides one throws at once instead of navigating
     * nowhere.
     */
    error("No OrganizationProfileCustomNavigator provided")
  }
