/*
 * Checks under Robolectric that PhoneCountryAutoDetector fills an empty phone field with a
 * detected country. The country comes from the network country ISO, then the SIM country ISO, then
 * the default locale. An unknown region falls back to the given default. A field that already
 * holds a number calls neither callback.
 */
package com.dradalin.ui.core.input

import android.content.Context
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhoneCountryAutoDetectorTest {
  private val context: Context = ApplicationProvider.getApplicationContext()
  /**
   * The shadow lets each test set the network and SIM country codes that the detector reads.
   */
  private val telephony = shadowOf(context.getSystemService(TelephonyManager::class.java))
  /**
   * An unknown-region fallback must produce this exact CountryInfo and the prefix +999.
   */
  private val defaultCountry = CountryInfo("D", 999, "XD", "Default")
  private val selected = mutableListOf<CountryInfo>()
  private val prefixes = mutableListOf<String>()
  /**
   * Some tests change the process-wide default locale; it is restored after each test so later
   * tests are not affected.
   */
  private val locale = Locale.getDefault()

  @After
  fun restoreLocale() = Locale.setDefault(locale)

  private fun detect(phoneNumber: String) = runBlocking {
    // Each callback call is recorded, so the lists show how many times, and with what, the
    // detector called them.
    PhoneCountryAutoDetector(context, phoneNumber, { selected += it }, { prefixes += it }, defaultCountry).detect()
  }

  @Test
  fun emptyFieldTakesTheDetectedCountry() {
    Locale.setDefault(Locale.US)
    // The network code is lowercase; the detected country is still GB, and the prefix is +
    // followed by the dialing code.
    telephony.setNetworkCountryIso("gb")
    detect("")
    assertEquals(listOf(CountryInfo("\uD83C\uDDEC\uD83C\uDDE7", 44, "GB", "United Kingdom")), selected)
    assertEquals(listOf("+44"), prefixes)
  }

  @Test
  fun countryComesFromNetworkThenSimThenLocale() {
    telephony.setNetworkCountryIso("")
    telephony.setSimCountryIso("fr")
    detect("")
    telephony.setSimCountryIso("")
    Locale.setDefault(Locale.GERMANY)
    // With network and SIM codes both empty, the locale's country is used.
    detect("")
    assertEquals(listOf("FR", "DE"), selected.map { it.countryShortName })
    assertEquals(listOf("+33", "+49"), prefixes)
  }

  @Test
  fun unknownRegionFallsBackToTheDefaultCountry() {
    // zz matches no known country, so the default country and its prefix are used.
    telephony.setNetworkCountryIso("zz")
    detect("")
    assertEquals(listOf(defaultCountry), selected)
    assertEquals(listOf("+999"), prefixes)
  }

  @Test
  fun typedNumberLeavesBothCallbacksUncalled() {
    telephony.setNetworkCountryIso("gb")
    detect("+1 212")
    assertEquals(emptyList<CountryInfo>(), selected)
    assertEquals(emptyList<String>(), prefixes)
  }
}
