/*
 * Checks that regionToFlagEmoji turns a two-letter region, in either case, into its pair of
 * regional indicator characters.
 */
package com.dradalin.ui.core.input

import org.junit.Assert.assertEquals
import org.junit.Test

class CountryCodeUtilsTest {
  @Test
  fun regionBecomesRegionalIndicatorPairInAnyCase() {
    val us = "\uD83C\uDDFA\uD83C\uDDF8"
    assertEquals(us, CountryCodeUtils.regionToFlagEmoji("US"))
    assertEquals(us, CountryCodeUtils.regionToFlagEmoji("us"))
    assertEquals("\uD83C\uDDE6\uD83C\uDDFF", CountryCodeUtils.regionToFlagEmoji("AZ"))
  }

  @Test
  fun invalidRegionGivesEmptyString() {
    // A digit, a non-ASCII letter, three letters and an empty region each give an empty string.
    for (region in listOf("U1", "ÉS", "USA", "")) {
      assertEquals(region, "", CountryCodeUtils.regionToFlagEmoji(region))
    }
  }
}
