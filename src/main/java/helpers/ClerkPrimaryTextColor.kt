package helpers

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Colour of primary text. */
object ClerkPrimaryTextColor {
    /** The palette's foreground; throws if it is null. */
    fun primaryTextValue(colors: ClerkColors): Color = colors.foreground!!
}
