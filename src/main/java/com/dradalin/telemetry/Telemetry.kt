package com.dradalin.telemetry

import android.util.Log

/** One telemetry event: what happened and its payload. */
data class TelemetryEvent(val event: String, val payload: Map<String, String>)

object TelemetryEvents {
  fun viewDidAppear(viewName: String) =
    TelemetryEvent("COMPONENT_MOUNTED", mapOf("component" to viewName))
}

/** Keeps the recorded events; there is no telemetry server to send them to. */
class TelemetryCollector {
  /**
   * Guarded by its own lock. events hands out a copy, so readers never see it change under them.
   */
  private val recorded = mutableListOf<TelemetryEvent>()

  val events: List<TelemetryEvent>
    get() = synchronized(recorded) { recorded.toList() }

  fun record(event: TelemetryEvent) {
    synchronized(recorded) { recorded += event }
    // Logged after the lock is released, so logging never holds it.
    Log.i("ClerkTelemetry", "event=${event.event} payload=${event.payload}")
  }
}
