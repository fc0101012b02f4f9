/*
 * Draws the library's two button kinds. ClerkButton resolves tokens from its configuration and the
 * system dark mode, and feeds them into a clickable Surface. Inside, a centred Row lays out an
 * optional leading icon, the label and an optional trailing icon, or a small spinner while
 * loading. ClerkTextButton is a plain Material text button whose label takes the theme's primary
 * colour and medium weight.
 */
package com.dradalin.ui.core.button.standard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * Themed button: colours, height, border and shadow come from [buildButtonTokens] for
 * [configuration]. While [isLoading] it shows a spinner instead of its content and ignores clicks.
 */
@Composable
fun ClerkButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    configuration: ClerkButtonConfiguration = ClerkButtonDefaults.configuration(),
    icons: ClerkButtonIcons = ClerkButtonDefaults.icons(),
) {
    // Tokens are rebuilt on every recomposition from the configuration and isSystemInDarkTheme(),
    // so switching the system theme restyles the button without new arguments.
    val tokens = buildButtonTokens(configuration = configuration, isDark = isSystemInDarkTheme())
    val padding = ClerkButtonDefaults.padding()
    // A disabled button is drawn at half alpha. A loading button stays at full alpha, yet its
    // Surface still ignores clicks because enabled is passed as false. heightIn(min) lets content
    // grow taller than tokens.height but never shorter. A BorderStroke is always passed, so
    // tokens.borderWidth and tokens.borderColor alone decide whether a border shows.
    Surface(
        onClick = onClick,
        modifier = modifier.heightIn(min = tokens.height).alpha(if (enabled) 1f else 0.5f),
        enabled = enabled && !isLoading,
        shape = ClerkMaterialTheme.shape,
        color = tokens.backgroundColor,
        contentColor = tokens.foreground,
        border = BorderStroke(tokens.borderWidth, tokens.borderColor),
        shadowElevation = if (tokens.hasShadow) 1.dp else 0.dp,
    ) {
        // spacedBy(8.dp, CenterHorizontally) puts 8.dp between icon, label and icon. It also
        // centres the group when the button is wider than its content.
        Row(
            modifier = Modifier.padding(horizontal = padding.horizontal, vertical = padding.vertical),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // While loading, the icons and label are dropped entirely, so a button without a fixed
            // width shrinks to the 16.dp spinner plus padding.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = tokens.foreground,
                    strokeWidth = 2.dp,
                )
            } else {
                // An icon without its own tint follows tokens.foreground, so it matches the label
                // colour.
                icons.leadingIconRes?.let { res ->
                    Icon(
                        painter = painterResource(res),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = icons.leadingIconTint ?: tokens.foreground,
                    )
                }
                Text(text = text, style = tokens.textStyle, color = tokens.foreground)
                icons.trailingIconRes?.let { res ->
                    Icon(
                        painter = painterResource(res),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = icons.trailingIconTint ?: tokens.foreground,
                    )
                }
            }
        }
    }
}

/** Borderless text-only button in the primary colour. */
@Composable
fun ClerkTextButton(text: String, onClick: () -> Unit) {
    // Padding and shape come from Material's TextButton defaults. Only the label colour and weight
    // are themed, and the colour is Unspecified when the theme has no primary.
    TextButton(onClick = onClick) {
        Text(
            text = text,
            color = ClerkMaterialTheme.colors.primary ?: Color.Unspecified,
            style = ClerkMaterialTheme.typography.bodyMedium.withMediumWeight(),
        )
    }
}
