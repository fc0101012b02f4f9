package com.dradalin.ui.core.button.standard

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/** Semantic tokens describing how a Clerk button should look once all inputs are resolved. */
internal data class ButtonStyleTokens(
    val textStyle: TextStyle,
    /** Color applied to the button content. */
    val foreground: Color,
    /** Height of the button. */
    val height: Dp,
    /** Fill color applied to the button surface. */
    val backgroundColor: Color,
    /** Border thickness, depending on the emphasis. */
    val borderWidth: Dp,
    /** Border color used when the emphasis relies on an outline. */
    val borderColor: Color,
    /** Whether a drop shadow should be displayed behind the button. */
    val hasShadow: Boolean,
)
