/*
 * Writes SDK warnings and errors to Android's log under one tag.
 */
package com.dradalin.api.log

import android.util.Log

/** The SDK's log. */
object ClerkLog {
  private const val TAG = "ClerkSDK"

  fun w(message: String) {
    Log.w(TAG, message)
  }

  fun e(message: String) {
    Log.e(TAG, message)
  }
}
