/*
 * Picks a starting country for an empty phone field: detect() suspends on
 * PhoneInputUtils.instance.detectCountry(context), then reports either the detected country or
 * defaultCountry through onCountrySelected, then its "+code" prefix through onPhonePrefixChanged.
 */
package com.dradalin.ui.core.input

import android.content.Context

/**
 * Helper class to auto-detect country and sync state for phone input.
 */
class PhoneCountryAutoDetector(
    private val context: Context,
    private val phoneNumber: String,
    private val onCountrySelected: (CountryInfo) -> Unit,
    private val onPhonePrefixChanged: (String) -> Unit,
    private val defaultCountry: CountryInfo,
) {
    suspend fun detect() {
        val detectedCountry = PhoneInputUtils.instance.detectCountry(context)

        when {
            detectedCountry != null && phoneNumber.isEmpty() -> {
                onCountrySelected(detectedCountry)
                onPhonePrefixChanged(detectedCountry.getPhonePrefix)
            }

            // Reached when detection returned null; if the number is non-empty, neither branch
            // runs and the current selection is kept.
            phoneNumber.isEmpty() -> {
                onCountrySelected(defaultCountry)
                onPhonePrefixChanged(defaultCountry.getPhonePrefix)
            }
        }
    }
}
