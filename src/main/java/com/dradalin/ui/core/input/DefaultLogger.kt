/*
 * Sends warnings, with an optional throwable, to Android's log through Log.w under the caller's
 * tag.
 */
package com.dradalin.ui.core.input

import android.util.Log

/**
 * Default implementation that uses android.util.Log.
 */
public class DefaultLogger : Logger {
    override fun logWarning(tag: String, message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }
}
