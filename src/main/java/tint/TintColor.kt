package tint

import androidx.compose.ui.graphics.Color

/** A nullable palette slot as an icon tint; null gives [Color.Unspecified]. */
fun tintColor(color: Color?): Color = color ?: Color.Unspecified
