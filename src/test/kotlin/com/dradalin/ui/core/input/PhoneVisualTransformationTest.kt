/*
 * Checks the phone visual transformation for a region: digits are formatted as a phone number and
 * other characters are dropped. The offset mapping moves the cursor between raw and formatted
 * text, and out-of-range offsets are clamped to each text's bounds. When the digits exceed a valid
 * length, the formatter drops its grouping and the mapped offsets are clamped to the final text.
 */
package com.dradalin.ui.core.input

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PhoneVisualTransformationTest {
  private fun transform(raw: String, region: String = "US"): TransformedText =
    phoneVisualTransformation(region).filter(AnnotatedString(raw))

  /**
   * Maps every offset in range from raw to formatted text.
   */
  private fun TransformedText.toTransformed(range: IntRange) = range.map { offsetMapping.originalToTransformed(it) }

  private fun TransformedText.toOriginal(range: IntRange) = range.map { offsetMapping.transformedToOriginal(it) }

  @Test
  fun formatsForTheRegionAndMapsTheEnds() {
    val us = transform("2125551234")
    assertEquals("(212) 555-1234", us.text.text)
    // The end of the 10 raw digits maps to the end of the 14-character formatted text, and back.
    assertEquals(14, us.offsetMapping.originalToTransformed(10))
    assertEquals(10, us.offsetMapping.transformedToOriginal(14))
    assertEquals("+1 212-555-1234", transform("+12125551234").text.text)
    assertEquals("020 7946 0000", transform("02079460000", "GB").text.text)
  }

  @Test
  fun offsetsMapBothWaysAndOutOfRangeOffsetsAreCoerced() {
    // The example of the source comment: "2125" -> "212-5".
    val t = transform("2125")
    assertEquals("212-5", t.text.text)
    // Raw offsets before the dash keep their value; the end, 4, moves past the dash to 5.
    assertEquals(listOf(0, 1, 2, 3, 5), t.toTransformed(0..4))
    assertEquals(listOf(0, 1, 2, 3, 4, 4), t.toOriginal(0..5))
    // -1 is clamped to 0, and 99 is clamped to the formatted length 5 or the raw length 4.
    assertEquals(0, t.offsetMapping.originalToTransformed(-1))
    assertEquals(5, t.offsetMapping.originalToTransformed(99))
    assertEquals(0, t.offsetMapping.transformedToOriginal(-1))
    assertEquals(4, t.offsetMapping.transformedToOriginal(99))
  }

  @Test
  fun nonDigitsAreSkippedAndKeepTheCursorInPlace() {
    val t = transform("21a25")
    assertEquals("212-5", t.text.text)
    // Raw offsets 2 and 3, on either side of the letter, both map to 2, so typing a letter leaves
    // the cursor where it was.
    assertEquals(listOf(0, 1, 2, 2, 3, 5), t.toTransformed(0..5))
    assertEquals(listOf(0, 1, 2, 4, 5, 5), t.toOriginal(0..5))
  }

  @Test
  fun regroupedEarlyLengthsAreClampedToTheFinalText() {
    // Past a valid length the formatter drops its grouping: "(212) 555-1234" becomes "21255512345".
    val t = transform("21255512345")
    assertEquals("21255512345", t.text.text)
    // Mapped offsets never exceed the final length of 11, and every reverse mapping stays within
    // 0..11.
    assertEquals(listOf(5, 6, 7, 8, 11, 11, 11, 11), t.toTransformed(4..11))
    assertTrue(t.toOriginal(0..11).all { it in 0..11 })
  }
}
