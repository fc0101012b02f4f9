package secondarycolor

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Colour of secondary text and icons (the palette's mutedForeground); throws if it is null. */
fun ClerkColors.secondaryContentColor(): Color = mutedForeground!!
