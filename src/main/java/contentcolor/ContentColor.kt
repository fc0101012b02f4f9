package contentcolor

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Colour of text and icons on containers (the palette's foreground); throws if it is null. */
fun ClerkColors.contentColor(): Color = foreground!!
