package com.dradalin.ui.core.input

import java.util.Locale

/** Supplies the locale used as the fallback for country detection. */
interface LocaleProvider {
    /**
     * The country may be an empty string for a locale without a region; callers treat blank as no
     * country.
     */
    val defaultLocale: Locale
}
