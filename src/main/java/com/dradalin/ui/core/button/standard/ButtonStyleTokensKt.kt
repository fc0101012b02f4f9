/*
 * Resolves a ClerkButtonConfiguration and a dark-theme flag into a ButtonStyleTokens value during
 * composition, reading typography and colors from ClerkMaterialTheme. buildButtonTokens takes text
 * style and height from the size, and shadow and border from the emphasis. It hands foreground and
 * background color to two private helpers that branch on button style, then emphasis, then theme.
 * A non-null background override skips generateBackground entirely, but the foreground is still
 * derived from the style, so the override never changes the content color. The helpers are
 * @Composable because they read theme values, so the whole chain runs only inside composition.
 */
package com.dradalin.ui.core.button.standard

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dradalin.ui.core.dimens.defaultBorderWidth
import com.dradalin.ui.core.dimens.largeButtonHeight
import com.dradalin.ui.core.dimens.noBorderWidth
import com.dradalin.ui.core.dimens.smallButtonHeight
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * Each token group reads only one setting: size feeds text style and height, while emphasis feeds
 * shadow, border width and border color. Colors alone combine style, emphasis and theme.
 */
@Composable
internal fun buildButtonTokens(
    configuration: ClerkButtonConfiguration,
    isDark: Boolean,
): ButtonStyleTokens {
    val textStyle =
        when (configuration.size) {
            ClerkButtonConfiguration.Size.Small -> ClerkMaterialTheme.typography.titleSmall
            ClerkButtonConfiguration.Size.Large -> ClerkMaterialTheme.typography.titleMedium
        }
    val height =
        when (configuration.size) {
            ClerkButtonConfiguration.Size.Small -> smallButtonHeight
            ClerkButtonConfiguration.Size.Large -> largeButtonHeight
        }
    // A shadow appears only for Low or High emphasis in the light theme. For example, High
    // emphasis with isDark = true gives false, and None is false in both themes.
    val hasShadow =
        when (configuration.emphasis) {
            ClerkButtonConfiguration.Emphasis.None -> false
            ClerkButtonConfiguration.Emphasis.Low, ClerkButtonConfiguration.Emphasis.High -> !isDark
        }
    val foreground =
        generateForeground(
            buttonStyle = configuration.buttonStyle,
            emphasis = configuration.emphasis,
            isDark = isDark,
        )
    // The override is used as-is whenever it is non-null, regardless of style, emphasis or theme.
    // When it is null, the color comes from the style/emphasis/theme table below.
    val background =
        configuration.backgroundColorOverride
            ?: generateBackground(
                buttonStyle = configuration.buttonStyle,
                emphasis = configuration.emphasis,
                isDark = isDark,
            )
    val borderWidth =
        when (configuration.emphasis) {
            ClerkButtonConfiguration.Emphasis.None -> noBorderWidth
            ClerkButtonConfiguration.Emphasis.Low, ClerkButtonConfiguration.Emphasis.High -> defaultBorderWidth
        }
    // None pairs a transparent color with noBorderWidth, so that emphasis draws no outline. Low
    // and High both use the theme's computed border color at defaultBorderWidth.
    val borderColor =
        when (configuration.emphasis) {
            ClerkButtonConfiguration.Emphasis.None -> Color.Transparent
            ClerkButtonConfiguration.Emphasis.Low, ClerkButtonConfiguration.Emphasis.High ->
                ClerkMaterialTheme.computedColors.border
        }

    return ButtonStyleTokens(
        textStyle = textStyle,
        foreground = foreground,
        height = height,
        backgroundColor = background,
        borderWidth = borderWidth,
        borderColor = borderColor,
        hasShadow = hasShadow,
    )
}

/**
 * Secondary ignores emphasis and depends only on the theme. Primary and Negative switch to
 * primaryForeground for High emphasis only. Each !! throws NullPointerException if the theme
 * leaves that color null.
 */
@Composable
private fun generateForeground(
    buttonStyle: ClerkButtonConfiguration.ButtonStyle,
    emphasis: ClerkButtonConfiguration.Emphasis,
    isDark: Boolean,
) =
    when (buttonStyle) {
        // High emphasis puts primaryForeground over the filled primary background. None and Low
        // show the primary color itself as text over a plain background.
        ClerkButtonConfiguration.ButtonStyle.Primary ->
            when (emphasis) {
                ClerkButtonConfiguration.Emphasis.None, ClerkButtonConfiguration.Emphasis.Low ->
                    ClerkMaterialTheme.colors.primary!!
                ClerkButtonConfiguration.Emphasis.High ->
                    ClerkMaterialTheme.colors.primaryForeground!!
            }
        ClerkButtonConfiguration.ButtonStyle.Secondary ->
            if (isDark) ClerkMaterialTheme.colors.foreground!!
            else ClerkMaterialTheme.colors.secondaryButtonForeground!!
        ClerkButtonConfiguration.ButtonStyle.Negative ->
            when (emphasis) {
                ClerkButtonConfiguration.Emphasis.None, ClerkButtonConfiguration.Emphasis.Low ->
                    ClerkMaterialTheme.colors.danger!!
                ClerkButtonConfiguration.Emphasis.High ->
                    ClerkMaterialTheme.colors.primaryForeground!!
            }
    }

/**
 * Every style swaps to a muted or computed background in the dark theme. For example, Primary with
 * High emphasis gives colors.primary in the light theme and computedBackground in the dark theme.
 */
@Composable
private fun generateBackground(
    buttonStyle: ClerkButtonConfiguration.ButtonStyle,
    emphasis: ClerkButtonConfiguration.Emphasis,
    isDark: Boolean,
) =
    when (buttonStyle) {
        ClerkButtonConfiguration.ButtonStyle.Primary ->
            when (emphasis) {
                ClerkButtonConfiguration.Emphasis.None, ClerkButtonConfiguration.Emphasis.Low ->
                    if (isDark) ClerkMaterialTheme.colors.muted!!
                    else ClerkMaterialTheme.colors.background!!
                ClerkButtonConfiguration.Emphasis.High ->
                    if (isDark) ClerkMaterialTheme.computedColors.computedBackground
                    else ClerkMaterialTheme.colors.primary!!
            }
        ClerkButtonConfiguration.ButtonStyle.Secondary ->
            when (emphasis) {
                ClerkButtonConfiguration.Emphasis.None,
                ClerkButtonConfiguration.Emphasis.Low,
                ClerkButtonConfiguration.Emphasis.High ->
                    if (isDark) ClerkMaterialTheme.colors.muted!!
                    else ClerkMaterialTheme.colors.secondaryButtonBackground!!
            }
        // In the dark theme Negative returns computedSecondaryBackground at every emphasis, so
        // emphasis changes the fill only in the light theme: background for None and Low, danger
        // for High.
        ClerkButtonConfiguration.ButtonStyle.Negative ->
            when (emphasis) {
                ClerkButtonConfiguration.Emphasis.None, ClerkButtonConfiguration.Emphasis.Low ->
                    if (isDark) ClerkMaterialTheme.computedColors.computedSecondaryBackground
                    else ClerkMaterialTheme.colors.background!!
                ClerkButtonConfiguration.Emphasis.High ->
                    if (isDark) ClerkMaterialTheme.computedColors.computedSecondaryBackground
                    else ClerkMaterialTheme.colors.danger!!
            }
    }
