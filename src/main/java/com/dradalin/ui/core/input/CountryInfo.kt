package com.dradalin.ui.core.input

/**
 * Represents country information for phone number input.
 *
 * @property flag Emoji flag representation (e.g., "🇺🇸")
 * @property code International dialing code (e.g., 1 for US)
 * @property countryShortName ISO country code (e.g., "US")
 * @property countryFullName Full country name (e.g., "United States")
 */
data class CountryInfo(
    val flag: String,
    val code: Int,
    val countryShortName: String, // ISO country code (e.g., "US")
    val countryFullName: String, // e.g., "United States"
) {
    /**
     * Gets the phone prefix (e.g., "+1").
     */
    val getPhonePrefix: String get() = "+$code"

    /**
     * Returns a human readable representation e.g. "🇺🇸 United States +1".
     */
    val getSelectorText: String get() = "$flag $countryFullName +$code"
}
