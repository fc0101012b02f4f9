package app.clerk.actions

import com.dradalin.telemetry.TelemetryCollector
import com.dradalin.telemetry.TelemetryEvents

/**
 * Records a view-appear telemetry event for the organization profile when telemetry is enabled;
 * otherwise invokes [onFallback].
 */
internal suspend fun organizationProfileAppearAction(
  showTelemetry: Boolean,
  collector: TelemetryCollector,
  onFallback: () -> Unit,
) {
  if (showTelemetry) {
    // The event is recorded only when telemetry is on; the fallback runs only when it is off,
    // never both.
    collector.record(TelemetryEvents.viewDidAppear("OrganizationProfileView"))
  } else {
    onFallback()
  }
}
