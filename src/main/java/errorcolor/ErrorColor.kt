package errorcolor

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Colour of error messages (the palette's danger); throws if it is null. */
fun ClerkColors.errorColor(): Color = danger!!
