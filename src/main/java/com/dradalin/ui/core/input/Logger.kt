package com.dradalin.ui.core.input

/** Warning sink of the phone input helpers. */
interface Logger {
    /**
     * throwable is null when the warning has no exception, as for an unknown region.
     */
    fun logWarning(tag: String, message: String, throwable: Throwable?)
}
