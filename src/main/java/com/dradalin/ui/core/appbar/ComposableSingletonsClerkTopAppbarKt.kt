/*
 * Keeps composable lambdas as fields of a single object, so each is created once and reused: an
 * empty slot, a back-arrow icon, a text logo and several preview scenes of ClerkTopAppBar. Each
 * preview paints a Box with the theme background and varies the back button, logo, title or theme
 * inside it. customLogoAppBarPreview joins two fields by rendering customLogoAppBar inside a
 * LocalLogo provider that holds customLogoText. The `!!` on theme colors throws during composition
 * if the background or foreground color is null.
 */
package com.dradalin.ui.core.appbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dradalin.api.ui.ClerkDesign
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.R
import com.dradalin.ui.core.composition.LocalLogo
import com.dradalin.ui.core.dimens.previewCornerRadius
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.theme.ClerkMaterialTheme

internal object ComposableSingletonsClerkTopAppbarKt {
  internal val emptyContent: @Composable () -> Unit = {}

  /**
   * The content description is read from string resources at composition time, so screen readers
   * hear the localized back label.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = stringResource(R.string.back),
      tint = ClerkMaterialTheme.colors.foreground!!,
    )
  }

  internal val defaultAppBarPreview: @Composable () -> Unit = {
    Box(modifier = Modifier.background(ClerkMaterialTheme.colors.background!!)) {
      ClerkTopAppBar(onBackPressed = {})
    }
  }

  internal val appBarWithoutBackButtonPreview: @Composable () -> Unit = {
    Box(modifier = Modifier.background(ClerkMaterialTheme.colors.background!!)) {
      ClerkTopAppBar(onBackPressed = {}, hasBackButton = false)
    }
  }

  /**
   * A new ClerkTheme with previewCornerRadius goes straight to this bar, leaving the surrounding
   * ClerkMaterialTheme unchanged.
   */
  internal val customThemeAppBarPreview: @Composable () -> Unit = {
    Box(modifier = Modifier.background(ClerkMaterialTheme.colors.background!!)) {
      ClerkTopAppBar(
        onBackPressed = {},
        hasBackButton = false,
        clerkTheme = ClerkTheme(design = ClerkDesign(borderRadius = previewCornerRadius)),
      )
    }
  }

  internal val customLogoText: @Composable () -> Unit = {
    val style = ClerkMaterialTheme.typography.titleLarge.withMediumWeight()
    Text(text = "Custom logo", color = ClerkMaterialTheme.colors.foreground!!, style = style)
  }

  /**
   * Passes no logo of its own, so any LocalLogo read inside it gets whatever value the caller
   * provides around it.
   */
  internal val customLogoAppBar: @Composable () -> Unit = {
    ClerkTopAppBar(onBackPressed = {}, hasBackButton = false)
  }

  internal val customLogoAppBarPreview: @Composable () -> Unit = {
    Box(modifier = Modifier.background(ClerkMaterialTheme.colors.background!!)) {
      // Supplies the text logo to the app bar below.
      CompositionLocalProvider(LocalLogo provides customLogoText, content = customLogoAppBar)
    }
  }

  internal val addEmailAppBarPreview: @Composable () -> Unit = {
    Box(modifier = Modifier.background(ClerkMaterialTheme.colors.background!!)) {
      // Read without `!!`, so the nullable color is handed to ClerkTopAppBar as is.
      val backgroundColor = ClerkMaterialTheme.colors.background
      ClerkTopAppBar(
        onBackPressed = {},
        hasLogo = false,
        hasBackButton = true,
        title = "Add email address",
        backgroundColor = backgroundColor,
      )
    }
  }
}
