package app.clerk.userbutton

import com.dradalin.telemetry.TelemetryCollector
import com.dradalin.telemetry.TelemetryEvents

/**
 * Records a view-appear telemetry event for the user button when telemetry is enabled.
 */
internal suspend fun userButtonTelemetryAction(showTelemetry: Boolean, collector: TelemetryCollector) {
  // With telemetry off this function does nothing; unlike the organization profile action, there
  // is no fallback.
  if (showTelemetry) {
    collector.record(TelemetryEvents.viewDidAppear("UserButton"))
  }
}
