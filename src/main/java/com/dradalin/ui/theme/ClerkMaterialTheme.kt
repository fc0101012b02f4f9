/*
 * Carries the Clerk palette, its derived colours and a corner shape through composition locals,
 * and builds a Material theme from them. ClerkThemeOverrideProvider fills the locals part by part,
 * falling back to what is already in scope. It then calls ClerkMaterialTheme, which maps that
 * palette onto a copy of the Material colour scheme in scope. Outside any provider the locals give
 * the default palette, its computed colours and an 8 dp rounded shape.
 */
package com.dradalin.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.dradalin.api.ui.ClerkColors
import com.dradalin.api.ui.ClerkTheme

/**
 * Static locals: a new provided value recomposes the whole subtree under the provider, not only
 * the places that read it.
 */
private val LocalClerkColors = staticCompositionLocalOf { DefaultColors.palette }
private val LocalClerkComputedColors = staticCompositionLocalOf { DefaultColors.palette.computedColors() }
private val LocalClerkShape = staticCompositionLocalOf<Shape> { RoundedCornerShape(8.dp) }

/** Values of the current Clerk theme: the override in scope, else the defaults. */
object ClerkMaterialTheme {
    val colors: ClerkColors
        @Composable @ReadOnlyComposable get() = LocalClerkColors.current

    val computedColors: ClerkComputedColors
        @Composable @ReadOnlyComposable get() = LocalClerkComputedColors.current

    val typography: Typography
        /**
         * Not a Clerk local: typography comes straight from the Material theme in scope.
         */
        @Composable @ReadOnlyComposable get() = MaterialTheme.typography

    /** Corner shape of cards, badges and fields, from the theme's border radius. */
    val shape: Shape
        @Composable @ReadOnlyComposable get() = LocalClerkShape.current
}

/** Material theme whose colours follow the current Clerk palette. */
@Composable
fun ClerkMaterialTheme(content: @Composable () -> Unit) {
    val colors = ClerkMaterialTheme.colors
    // Null palette slots keep the scheme's value; background fills both background and surface,
    // and foreground both onBackground and onSurface.
    val scheme = MaterialTheme.colorScheme
    MaterialTheme(
        colorScheme =
            scheme.copy(
                primary = colors.primary ?: scheme.primary,
                onPrimary = colors.primaryForeground ?: scheme.onPrimary,
                background = colors.background ?: scheme.background,
                onBackground = colors.foreground ?: scheme.onBackground,
                surface = colors.background ?: scheme.surface,
                onSurface = colors.foreground ?: scheme.onSurface,
                onSurfaceVariant = colors.mutedForeground ?: scheme.onSurfaceVariant,
                error = colors.danger ?: scheme.error,
                outline = colors.border ?: scheme.outline,
            ),
        content = content,
    )
}

/** Applies [theme] to [content]; a null theme, or a null part of it, keeps what is in scope. */
@Composable
fun ClerkThemeOverrideProvider(theme: ClerkTheme?, content: @Composable () -> Unit) {
    val colors = theme?.colors
    val design = theme?.design
    // Computed colours are derived again only when the theme gives colours, so they stay paired
    // with the palette provided next to them.
    CompositionLocalProvider(
        LocalClerkColors provides (colors ?: LocalClerkColors.current),
        LocalClerkComputedColors provides (colors?.computedColors() ?: LocalClerkComputedColors.current),
        LocalClerkShape provides (design?.let { RoundedCornerShape(it.borderRadius) } ?: LocalClerkShape.current),
    ) {
        // The Material theme is built inside the provider, so it reads the palette just provided.
        ClerkMaterialTheme(content)
    }
}
