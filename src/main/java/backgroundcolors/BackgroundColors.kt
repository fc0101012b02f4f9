package backgroundcolors

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** The palette's background; throws if the palette leaves it null. */
fun ClerkColors.backgroundValue(): Color = background!!
