package app.userprofile

import com.dradalin.api.Clerk
import com.dradalin.telemetry.TelemetryCollector
import com.dradalin.telemetry.TelemetryEvents

/** Records the view-appear telemetry event and kicks a client refresh. */
internal suspend fun viewAppearedRefreshTask(collector: TelemetryCollector) {
  // The event is recorded before the refresh, so it is logged even if the refresh suspends or
  // throws.
  collector.record(TelemetryEvents.viewDidAppear("UserProfileView"))
  Clerk.refreshClient()
}
