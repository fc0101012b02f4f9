/*
 * Shared dp constants for spacing, padding, borders, button heights, icons and the logo upload
 * section, grouped by use. Several names carry the same value, for example borderWidth and
 * defaultBorderWidth are both 1.dp, and dimenLarge and spacingLarge are both 24.dp. Changing one
 * does not change its twin.
 */
package com.dradalin.ui.core.dimens

import androidx.compose.ui.unit.dp

// Spacing scale.
val spacingXSmall = 4.dp
val spacingSmall = 8.dp
val spacingMedium = 12.dp
val spacingLarge = 24.dp
val spacingXLarge = 32.dp

// Screen and row padding.
val scaffoldPadding = 16.dp
val horizontalPadding = 24.dp
val verticalPadding = 16.dp
val contentHorizontalPadding = 16.dp
val labelHorizontalPadding = 6.dp
val badgePadding = 8.dp
val itemSpacing = 16.dp
val cardSpacing = 12.dp

// Borders, dividers and elevation.
val noBorderWidth = 0.dp
val defaultBorderWidth = 1.dp
val borderWidth = 1.dp
val dividerThickness = 1.dp
val cardElevation = 1.dp
val progressStrokeWidth = 2.dp

// Buttons and icons.
val smallButtonHeight = 32.dp
val largeButtonHeight = 48.dp
val defaultHorizontalPadding = 16.dp
val defaultVerticalPadding = 8.dp
val iconSize = 20.dp
val previewCornerRadius = 12.dp

// Logo upload section.
val dimenAvatar = 64.dp
val dimenButtonHeight = 32.dp
val dimenElevation = 2.dp
val dimenLarge = 24.dp
val dimenMedium = 12.dp
val dimenPadding = 12.dp
val dimenStroke = 1.dp
