package com.dradalin.ui.core.input

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Country detection for phone input: the network country, then the SIM country, then the
 * default locale's country.
 */
class PhoneInputUtils(
    private val localeProvider: LocaleProvider,
    private val phoneNumberUtilProvider: PhoneNumberUtilProvider,
    private val logger: Logger,
) {
    /** Returns the detected country, or null when no known region is found. */
    suspend fun detectCountry(context: Context): CountryInfo? {
        // With no telephony service, both telephony values are null and only the locale's country
        // is tried.
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val region =
            try {
                // The list order sets the priority: network, then SIM, then locale. Blank entries
                // are skipped. Locale.ROOT keeps the case change independent of the device
                // language, for example "us" → "US".
                listOf(telephony?.networkCountryIso, telephony?.simCountryIso, localeProvider.defaultLocale.country)
                    .firstOrNull { !it.isNullOrBlank() }
                    ?.uppercase(Locale.ROOT)
            } catch (e: SecurityException) {
                // If reading telephony throws SecurityException, only the locale's country is
                // used.
                logger.logWarning(TAG, "Cannot read the country from telephony", e)
                // A locale with no country yields null, and detectCountry returns null.
                localeProvider.defaultLocale.country.uppercase(Locale.ROOT).ifBlank { null }
            } ?: return null
        return countryInfo(region)
    }

    /** Builds the [CountryInfo] of a region code, or null when libphonenumber does not know it. */
    private fun countryInfo(region: String): CountryInfo? {
        val code = phoneNumberUtilProvider.phoneNumberUtil.getCountryCodeForRegion(region)
        // getCountryCodeForRegion returns 0 for a region libphonenumber does not know.
        if (code == 0) {
            logger.logWarning(TAG, "Unknown region $region", null)
            return null
        }
        return CountryInfo(
            flag = CountryCodeUtils.regionToFlagEmoji(region),
            code = code,
            countryShortName = region,
            countryFullName = Locale("", region).getDisplayCountry(localeProvider.defaultLocale),
        )
    }

    companion object {
        private const val TAG = "PhoneInputUtils"

        /**
         * One instance is built with the default providers on first access; the default lazy is
         * synchronized.
         */
        val instance: PhoneInputUtils by lazy {
            PhoneInputUtils(DefaultLocaleProvider(), DefaultPhoneNumberUtilProvider(), DefaultLogger())
        }
    }
}
