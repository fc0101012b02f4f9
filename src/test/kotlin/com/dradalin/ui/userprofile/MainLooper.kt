package com.dradalin.ui.userprofile

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, where view models resume, until [done] holds; fails after 5 s. */
internal fun awaitMain(done: () -> Boolean) {
  val end = System.currentTimeMillis() + 5000
  while (!done()) {
    check(System.currentTimeMillis() < end) { "timed out" }
    shadowOf(Looper.getMainLooper()).idle()
    // The short sleep lets work on other threads post to the looper without a busy spin.
    Thread.sleep(5)
  }
}
