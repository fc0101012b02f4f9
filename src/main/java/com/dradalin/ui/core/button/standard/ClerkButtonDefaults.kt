/*
 * Builds the configuration, padding and icon value objects that Clerk buttons take, with a default
 * for every argument. Calling configuration() with no arguments gives a Primary, High-emphasis,
 * Large button with no background override, which buildButtonTokens then resolves to theme colors.
 * Padding falls back to the shared default horizontal and vertical dimensions.
 */
package com.dradalin.ui.core.button.standard

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.dradalin.ui.core.dimens.defaultHorizontalPadding
import com.dradalin.ui.core.dimens.defaultVerticalPadding

/** Aggregated defaults for Clerk buttons. */
object ClerkButtonDefaults {
    /** Captures the visual configuration for a button invocation. */
    fun configuration(
        style: ClerkButtonConfiguration.ButtonStyle = ClerkButtonConfiguration.ButtonStyle.Primary,
        emphasis: ClerkButtonConfiguration.Emphasis = ClerkButtonConfiguration.Emphasis.High,
        size: ClerkButtonConfiguration.Size = ClerkButtonConfiguration.Size.Large,
        backgroundColorOverride: Color? = null,
    ): ClerkButtonConfiguration =
        ClerkButtonConfiguration(style = style, emphasis = emphasis, size = size, backgroundColorOverride = backgroundColorOverride)

    /** Horizontal and vertical padding applied around the button content. */
    fun padding(horizontal: Dp = defaultHorizontalPadding, vertical: Dp = defaultVerticalPadding): ClerkButtonPadding =
        ClerkButtonPadding(horizontal = horizontal, vertical = vertical)

    @Composable
    fun icons(
        leadingIconTint: Color? = null,
        trailingIconTint: Color? = null,
        @DrawableRes leadingIconRes: Int? = null,
        @DrawableRes trailingIconRes: Int? = null,
    ): ClerkButtonIcons =
        ClerkButtonIcons(
            leadingIconRes = leadingIconRes,
            trailingIconRes = trailingIconRes,
            leadingIconTint = leadingIconTint,
            trailingIconTint = trailingIconTint,
        )
}
