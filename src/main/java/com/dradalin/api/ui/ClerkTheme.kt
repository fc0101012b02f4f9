package com.dradalin.api.ui

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/** Theme override for Clerk screens; a null part keeps the default. */
@Immutable
data class ClerkTheme(
    val colors: ClerkColors? = null,
    val design: ClerkDesign? = null,
)

/** Shape settings of a [ClerkTheme]. */
@Immutable
data class ClerkDesign(val borderRadius: Dp)
