/*
 * A suspending action that records a viewDidAppear telemetry event for the organization switcher,
 * and does nothing when viewAppeared is false.
 */
package app.switcher

import com.dradalin.telemetry.TelemetryCollector
import com.dradalin.telemetry.TelemetryEvents

internal class RecordViewAppearedTelemetry(
    private val viewAppeared: Boolean,
    private val collector: TelemetryCollector
) {
    suspend operator fun invoke() {
        if (!viewAppeared) return
        collector.record(TelemetryEvents.viewDidAppear("OrganizationSwitcher"))
    }
}
