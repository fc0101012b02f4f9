/*
 * Shows the organization-profile root screen in a Compose preview, filled with sample organization
 * and membership data on a full-width box painted with the theme background.
 */
package com.dradalin.ui.organizationprofile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.dradalin.ui.organizationprofile.root.OrganizationProfileRootView
import com.dradalin.ui.theme.ClerkMaterialTheme

/** Preview host for [OrganizationProfileRootView] callbacks. */
@Suppress("UNUSED_PARAMETER")
@Preview(name = "Organization profile root", showBackground = true)
@Composable
private fun previewContent() {
  // The box spans the full width and aligns its content to the top-start corner, with the
  // background color taken from the theme colors.
  Box(
    modifier = Modifier.fillMaxWidth().background(ClerkMaterialTheme.colors.background!!),
    contentAlignment = Alignment.TopStart,
  ) {
    // Both callbacks are empty lambdas, so taps on done or on a profile action do nothing in the
    // preview.
    OrganizationProfileRootView(
      organization = previewOrganizationProfileOrganization(),
      currentMembership = previewOrganizationProfileMembership(),
      onDone = {},
      onProfileActionClick = { action -> },
    )
  }
}
