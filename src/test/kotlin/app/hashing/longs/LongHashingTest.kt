/*
 * Checks that hashLong XORs a Long's high and low words, then returns (fold + seed) * multiplier.
 */
package app.hashing.longs

import org.junit.Assert.assertEquals
import org.junit.Test

class LongHashingTest {
  @Test
  fun highAndLowWordsAreFoldedBeforeTheStep() {
    assertEquals((1 + 5) * 3, LongHashing.hashLong(1L shl 32, 5, 3))
    assertEquals(0, LongHashing.hashLong((1L shl 32) or 1L, 0, 3))
  }
}
