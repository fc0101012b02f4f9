package shade

import androidx.compose.ui.graphics.Color

/** A nullable palette slot as a colour for secondary text and icons; null gives [Color.Unspecified]. */
fun secondaryColor(color: Color?): Color = color ?: Color.Unspecified
