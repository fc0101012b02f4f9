package textcolors

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Colour of secondary text. */
object ClerkSecondaryTextColor {
    /** The palette's mutedForeground; throws if it is null. */
    fun secondaryTextValue(colors: ClerkColors): Color = colors.mutedForeground!!
}
