/*
 * Lays out a profile screen. At the top is a header row holding an app bar and optional trailing
 * content on a header colour. Below it are a body column on the theme background and optional
 * section rows. A passed-in error message is shown once in a snackbar owned by this composable and
 * then cleared through the callback, so the caller's state drives the snackbar. Whether the body
 * takes all spare height depends on whether section rows follow it.
 */
package com.dradalin.ui.core.scaffold

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dradalin.ui.core.appbar.ClerkTopAppBar
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * Layout of the profile screens: a header (app bar with [title], optional back button and
 * [trailingContent]) on [headerBackground], then [content] padded by [horizontalPadding], then
 * [sectionRowsContent]. A non-null [errorMessage] is shown in a snackbar and then cleared with
 * [onClearError].
 *
 * @param headerBackground packed colour value (as from `Color.value`); null uses the background.
 */
@Composable
fun ClerkThemedProfileScaffold(
    title: String,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
    hasBackButton: Boolean = true,
    horizontalPadding: Dp = 0.dp,
    errorMessage: String? = null,
    onClearError: () -> Unit = {},
    headerBackground: Long? = null,
    sectionRowsContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val background = ClerkMaterialTheme.colors.background ?: Color.Transparent
    // The packed Long is reinterpreted as the ULong that Color's value constructor takes. For
    // example, Color.Red.value.toLong() passed in gives back Color.Red.
    val header = headerBackground?.let { Color(it.toULong()) } ?: background
    // The host state is remembered here rather than supplied, so errorMessage is the only way to
    // show a snackbar.
    val snackbarHostState = remember { SnackbarHostState() }
    // The effect is keyed on errorMessage, so a new message cancels the one still showing, and the
    // cancelled message's onClearError is not called. onClearError runs only after the snackbar is
    // dismissed or times out. An identical message passed again without an intermediate null does
    // not show twice.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            snackbarHostState.showSnackbar(errorMessage)
            onClearError()
        }
    }
    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = header,
        topBar = {
            Row(modifier = Modifier.fillMaxWidth().background(header), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the app bar whatever width the trailing content leaves.
                ClerkTopAppBar(
                    onBackPressed = onBackPressed,
                    modifier = Modifier.weight(1f),
                    hasBackButton = hasBackButton,
                    hasLogo = false,
                    title = title,
                    backgroundColor = header,
                )
                trailingContent?.invoke()
            }
        },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // With no section rows the body fills the rest of the screen. With rows it takes at
            // most the spare height and may be shorter, leaving the rows directly beneath it. Any
            // area the body does not cover shows the Scaffold's container colour, which is the
            // header colour.
            Column(
                modifier =
                    Modifier.fillMaxWidth()
                        .weight(1f, fill = sectionRowsContent == null)
                        .background(background)
                        .padding(horizontal = horizontalPadding),
                content = content,
            )
            // Section rows sit below the body on the Scaffold's header-coloured container.
            sectionRowsContent?.invoke()
        }
    }
}
