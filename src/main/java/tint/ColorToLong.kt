package tint

import androidx.compose.ui.graphics.Color

/** A nullable palette slot as an icon tint; null gives [Color.Unspecified]. */
fun colorToLong(color: Color?): Color = color ?: Color.Unspecified
