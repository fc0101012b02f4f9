/*
 * Wraps content in a Box and, in debuggable builds, overlays a translucent warning strip with a
 * localized label along the bottom edge. The debug check reads the host application's flags from
 * the current context. The strip's height and label padding come from a file-level metrics value,
 * read as dp.
 */
package com.dradalin.ui.core.footer

import android.content.pm.ApplicationInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dradalin.ui.R
import com.dradalin.ui.theme.ClerkMaterialTheme
import metrics.DevelopmentModeWarningMetrics

/** Sizes of the warning strip. */
private val warningMetrics = DevelopmentModeWarningMetrics(40f, 8f)

/**
 * Shows [content] and, when the host app is a debuggable (development) build, a "Development
 * mode" strip along its bottom edge.
 */
@Composable
fun DevelopmentModeWarningBox(modifier: Modifier, content: @Composable () -> Unit) {
  // Infix and binds tighter than !=, so this evaluates as (flags and FLAG_DEBUGGABLE) != 0. It is
  // true only when the debuggable bit is set.
  val isDevelopment = LocalContext.current.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
  Box(modifier = modifier) {
    // Content is composed first, so the strip added after it draws on top of the content.
    content()
    if (isDevelopment) {
      // The strip is 40.dp tall and uses the warning colour at 15% alpha, or is transparent when
      // the theme has no warning colour. The label sits 8.dp above the bottom edge.
      Box(
        modifier =
          Modifier.align(Alignment.BottomCenter)
            .fillMaxWidth()
            .height(warningMetrics.height.dp)
            .background(ClerkMaterialTheme.colors.warning?.copy(alpha = 0.15f) ?: Color.Transparent),
        contentAlignment = Alignment.BottomCenter,
      ) {
        Text(
          text = stringResource(R.string.development_mode),
          modifier = Modifier.padding(bottom = warningMetrics.labelBottomPadding.dp),
          color = ClerkMaterialTheme.colors.warning ?: Color.Unspecified,
          style = ClerkMaterialTheme.typography.bodySmall,
        )
      }
    }
  }
}
