package destructivecolors

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Colour of destructive actions (the palette's danger); throws if it is null. */
fun ClerkColors.destructiveValue(): Color = danger!!
