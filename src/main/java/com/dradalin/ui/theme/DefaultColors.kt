/*
 * Supplies the fallback palette that the theme's composition locals use when no override provides
 * colours. Every slot is set, so the colour helpers that throw on a null slot can read any slot of
 * this palette.
 */
package com.dradalin.ui.theme

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Palette used when no [com.dradalin.api.ui.ClerkTheme] override gives colours. */
object DefaultColors {
    /**
     * Colours are ARGB longs with alpha in the top byte, so border and ring are the only partly
     * transparent slots here.
     */
    val palette =
        ClerkColors(
            background = Color(0xFFFFFFFF),
            border = Color(0x1F000000),
            danger = Color(0xFFEF4444),
            foreground = Color(0xFF212126),
            input = Color(0xFFFFFFFF),
            inputForeground = Color(0xFF131316),
            muted = Color(0xFFF7F7FD),
            mutedForeground = Color(0xFF747686),
            neutral = Color(0xFF000000),
            primary = Color(0xFF2F3037),
            primaryForeground = Color(0xFFFFFFFF),
            ring = Color(0x592F3037),
            secondaryButtonBackground = Color(0xFFFFFFFF),
            secondaryButtonForeground = Color(0xFF212126),
            shadow = Color(0xFF000000),
            success = Color(0xFF22C543),
            warning = Color(0xFFF36B16),
        )
}
