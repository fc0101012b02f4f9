package tintcolors

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Muted tint for icons beside text (the palette's mutedForeground); throws if it is null. */
fun ClerkColors.mutedColorValue(): Color = mutedForeground!!
