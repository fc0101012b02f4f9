package com.dradalin.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import com.dradalin.api.ui.ClerkColors

/** Colours derived from a [ClerkColors] palette for borders, dividers and dark-mode fills. */
@Immutable
data class ClerkComputedColors(
    val border: Color,
    val divider: Color,
    val dashedBorder: Color,
    val verifiedBadgeBorder: Color,
    val unverifiedBadgeBorder: Color,
    /** Fill of high-emphasis primary buttons in dark mode. */
    val computedBackground: Color,
    /** Fill of negative buttons in dark mode. */
    val computedSecondaryBackground: Color,
)

/** Derives the computed colours; missing slots fall back to black text on white. */
internal fun ClerkColors.computedColors(): ClerkComputedColors {
    val foreground = foreground ?: Color.Black
    val background = background ?: Color.White
    /**
     * The default border is the foreground at 12% alpha, e.g. about 31 of 255 over black.
     */
    val border = border ?: foreground.copy(alpha = 0.12f)
    /**
     * Each fill is composited over an opaque background, so it comes out opaque. For example,
     * primary at 0.9 keeps a 10% tint of the background.
     */
    return ClerkComputedColors(
        border = border,
        divider = border.copy(alpha = border.alpha * 0.6f),
        dashedBorder = (mutedForeground ?: foreground).copy(alpha = 0.4f),
        verifiedBadgeBorder = border,
        unverifiedBadgeBorder = (warning ?: foreground).copy(alpha = 0.3f),
        computedBackground = (primary ?: foreground).copy(alpha = 0.9f).compositeOver(background),
        computedSecondaryBackground = (danger ?: foreground).copy(alpha = 0.15f).compositeOver(background),
    )
}
