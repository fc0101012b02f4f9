package containercolor

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors

/** Fill of sheets and containers (the palette's background); throws if it is null. */
fun ClerkColors.containerColor(): Color = background!!
