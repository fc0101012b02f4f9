package com.dradalin.ui.core.composition

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.dradalin.telemetry.TelemetryCollector
import com.dradalin.ui.auth.AuthState

/** The auth-flow navigator of the sign-in/sign-up screens; provided by their host. */
val LocalAuthState: ProvidableCompositionLocal<AuthState> =
    staticCompositionLocalOf { error("LocalAuthState is not provided") }

/** Custom logo shown by the top app bar instead of the default one; null shows none. */
val LocalLogo: ProvidableCompositionLocal<(@Composable () -> Unit)?> = staticCompositionLocalOf { null }

/** The collector that screens record their telemetry events on; provided by [TelemetryProvider]. */
val LocalTelemetryCollector: ProvidableCompositionLocal<TelemetryCollector> =
    staticCompositionLocalOf { error("LocalTelemetryCollector is not provided; wrap in TelemetryProvider") }

/** One collector for the whole process, so every component records into the same list. */
internal val telemetryCollector = TelemetryCollector()

/** Provides [LocalTelemetryCollector] to [content]. */
@Composable
fun TelemetryProvider(content: @Composable () -> Unit) {
    // This always provides the same process-wide instance, so nested providers record into one
    // collector. A static local recomposes its whole subtree when its value changes, which never
    // happens here. Reading it outside a provider throws.
    CompositionLocalProvider(LocalTelemetryCollector provides telemetryCollector, content = content)
}
