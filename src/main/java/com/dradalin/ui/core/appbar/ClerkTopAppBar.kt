/*
 * Draws the fixed-height top bar of the Clerk screens inside a theme override, so every colour and
 * typography read below sees [clerkTheme]. A back button sits at the start, and a centred slot
 * shows either the title or the logo from LocalLogo.
 */
package com.dradalin.ui.core.appbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.core.composition.LocalLogo
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.theme.ClerkThemeOverrideProvider

/**
 * Top bar of the Clerk screens: an optional back button at the start and, centred, the [title]
 * or else (when [hasLogo]) the logo that [LocalLogo] provides. [clerkTheme] overrides the theme
 * for the bar only; a null [backgroundColor] uses the theme background.
 */
@Composable
fun ClerkTopAppBar(
  onBackPressed: () -> Unit,
  modifier: Modifier = Modifier,
  hasBackButton: Boolean = true,
  clerkTheme: ClerkTheme? = null,
  hasLogo: Boolean = true,
  title: String? = null,
  backgroundColor: Color? = null,
) {
  ClerkThemeOverrideProvider(clerkTheme) {
    val logo = LocalLogo.current
    // Uses the explicit colour first, then the theme background. That slot can be null, so
    // transparent is the last fallback.
    val background = backgroundColor ?: ClerkMaterialTheme.colors.background ?: Color.Transparent
    Box(modifier = modifier.fillMaxWidth().height(56.dp).background(background)) {
      if (hasBackButton) {
        IconButton(
          onClick = onBackPressed,
          modifier = Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
          content = ComposableSingletonsClerkTopAppbarKt.backIcon,
        )
      }
      // The 56.dp side padding keeps a long title clear of the back button at the start. Because
      // it is equal on both sides, the text stays centred.
      Box(modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp)) {
        when {
          // A title wins over the logo; hasLogo only matters when title is null.
          title != null ->
            Text(
              text = title,
              color = ClerkMaterialTheme.colors.foreground ?: Color.Unspecified,
              style = ClerkMaterialTheme.typography.titleMedium.withMediumWeight(),
              maxLines = 1,
              overflow = TextOverflow.Ellipsis,
            )
          // If LocalLogo provides null, an empty slot is drawn, so the centre of the bar stays
          // blank.
          hasLogo -> (logo ?: ComposableSingletonsClerkTopAppbarKt.emptyContent)()
        }
      }
    }
  }
}
