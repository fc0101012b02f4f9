package com.dradalin.ui.core.button.standard

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Visual configuration of a Clerk button. A non-null [backgroundColorOverride] replaces the fill
 * computed from [buttonStyle] and [emphasis].
 */
@Immutable
class ClerkButtonConfiguration(
    style: ButtonStyle = ButtonStyle.Primary,
    val emphasis: Emphasis = Emphasis.High,
    val size: Size = Size.Large,
    val backgroundColorOverride: Color? = null,
) {
    /**
     * The constructor takes `style` but the property is `buttonStyle`. This is a plain class, not
     * a data class, so two configurations with equal values are still not equal.
     */
    val buttonStyle: ButtonStyle = style

    enum class ButtonStyle { Primary, Secondary, Negative }

    enum class Emphasis { None, Low, High }

    enum class Size { Small, Large }
}

/** Padding around the button content. */
@Immutable
data class ClerkButtonPadding(val horizontal: Dp, val vertical: Dp)

/** Optional drawable icons shown before and after the button text, with their tints. */
@Immutable
data class ClerkButtonIcons(
    val leadingIconRes: Int? = null,
    val trailingIconRes: Int? = null,
    val leadingIconTint: Color? = null,
    val trailingIconTint: Color? = null,
)
