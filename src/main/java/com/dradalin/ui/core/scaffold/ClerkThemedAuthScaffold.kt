/*
 * Lays out an authentication step in a Material Scaffold whose container and top app bar share the
 * theme background colour. Below the bar, one scrolling column stacks a centred title, an optional
 * muted subtitle, an optional tappable identifier chip and then the caller's content. The caller
 * owns the SnackbarHostState, so it decides when messages appear.
 */
package com.dradalin.ui.core.scaffold

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dradalin.ui.core.appbar.ClerkTopAppBar
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * Layout of the sign-in/sign-up steps: app bar with back button, centred [title] and [subtitle],
 * the [identifier] being authenticated (tap it to change it), then [content]; messages show in
 * [snackbarHostState].
 */
@Composable
fun ClerkThemedAuthScaffold(
    title: String,
    onBackClick: () -> Unit,
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    identifier: String? = null,
    onIdentifierClick: () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    // Falls back to Transparent when the theme has no background colour. The same value goes to
    // the Scaffold and the app bar so they match.
    val background = ClerkMaterialTheme.colors.background ?: Color.Transparent
    // In the column below, innerPadding is applied before verticalScroll, so the app bar's space
    // stays outside the scrolling area. The 16.dp horizontal and 24.dp vertical padding come after
    // it, so they scroll along with the content.
    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = background,
        topBar = { ClerkTopAppBar(onBackPressed = onBackClick, backgroundColor = background) },
    ) { innerPadding ->
        Column(
            modifier =
                Modifier.fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // horizontalAlignment centres the text block, while textAlign centres its lines when a
            // long title wraps.
            Text(
                text = title,
                color = ClerkMaterialTheme.colors.foreground ?: Color.Unspecified,
                style = ClerkMaterialTheme.typography.titleLarge.withMediumWeight(),
                textAlign = TextAlign.Center,
            )
            // The 8.dp gap belongs to the subtitle Text itself, so a missing subtitle leaves no
            // gap.
            subtitle?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 8.dp),
                    color = ClerkMaterialTheme.colors.mutedForeground ?: Color.Unspecified,
                    style = ClerkMaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
            }
            // The modifier order builds a chip: a 12.dp gap above, then the muted fill in the
            // theme shape, then a click area matching that fill, then 12.dp by 6.dp inner padding.
            // With the default onIdentifierClick the chip reacts to taps but does nothing.
            identifier?.let {
                Text(
                    text = it,
                    modifier =
                        Modifier.padding(top = 12.dp)
                            .background(ClerkMaterialTheme.colors.muted ?: Color.Transparent, ClerkMaterialTheme.shape)
                            .clickable(onClick = onIdentifierClick)
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = ClerkMaterialTheme.colors.foreground ?: Color.Unspecified,
                    style = ClerkMaterialTheme.typography.bodyMedium,
                )
            }
            // Content gets its own full-width column that starts 24.dp below the header. Its
            // children are start-aligned by default rather than centred like the header.
            Column(modifier = Modifier.fillMaxWidth().padding(top = 24.dp), content = content)
        }
    }
}
