package com.dradalin.ui.core.input

import java.util.Locale

/**
 * Default implementation that uses Java's Locale.getDefault().
 */
public class DefaultLocaleProvider : LocaleProvider {
    /**
     * Read on every access, so a locale change at runtime is seen.
     */
    override val defaultLocale: Locale get() = Locale.getDefault()
}
