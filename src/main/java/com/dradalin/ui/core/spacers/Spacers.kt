/*
 * Groups fixed-height Spacer composables under Spacers.Vertical, so call sites read as
 * Spacers.Vertical.Spacer8(). They set only a height, so in a Row they add no width.
 */
package com.dradalin.ui.core.spacers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Fixed-size spacers. */
object Spacers {
    /** Vertical gaps, for use in columns. */
    object Vertical {
        @Composable fun Spacer4() = Spacer(Modifier.height(4.dp))

        @Composable fun Spacer8() = Spacer(Modifier.height(8.dp))

        @Composable fun Spacer12() = Spacer(Modifier.height(12.dp))

        @Composable fun Spacer32() = Spacer(Modifier.height(32.dp))
    }
}
