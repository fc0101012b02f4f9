package placeholdercolors

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Fill of empty image placeholders (the palette's muted); throws if it is null. */
fun ClerkColors.placeholderBackgroundValue(): Color = muted!!
