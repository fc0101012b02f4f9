/*
 * Checks that DevelopmentModeWarningMetrics behaves as a value: field-wise equality, a hash built
 * from its fields in order, and a toString with dp suffixes.
 */
package metrics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class DevelopmentModeWarningMetricsTest {
  @Test
  fun equalityFollowsDpValueSemantics() {
    val metrics = DevelopmentModeWarningMetrics(40f, 8f)
    assertEquals(metrics, DevelopmentModeWarningMetrics(40f, 8f))
    assertNotEquals(metrics, DevelopmentModeWarningMetrics(41f, 8f))
    assertNotEquals(metrics, DevelopmentModeWarningMetrics(40f, 9f))
    assertNotEquals(metrics, null)
    // These two asserts require equality by the floats' bit patterns, as Float.equals does: under
    // plain ==, NaN would differ from itself and 0f would equal -0f.
    assertEquals(DevelopmentModeWarningMetrics(Float.NaN, 0f), DevelopmentModeWarningMetrics(Float.NaN, 0f))
    assertNotEquals(DevelopmentModeWarningMetrics(0f, 0f), DevelopmentModeWarningMetrics(-0f, 0f))
  }

  @Test
  fun hashCombinesFieldsInOrderAndToStringPrintsDp() {
    // The source comment's example: field hashes 3 and 5 give 3*31+5.
    assertEquals(98, DevelopmentModeWarningMetrics(Float.fromBits(3), Float.fromBits(5)).hashCode())
    // With the fields swapped, the hash is 5*31+3 = 158, so field order changes the hash.
    assertEquals(158, DevelopmentModeWarningMetrics(Float.fromBits(5), Float.fromBits(3)).hashCode())
    assertEquals(
      "DevelopmentModeWarningMetrics(height=40.0.dp, labelBottomPadding=8.0.dp)",
      DevelopmentModeWarningMetrics(40f, 8f).toString(),
    )
  }
}
