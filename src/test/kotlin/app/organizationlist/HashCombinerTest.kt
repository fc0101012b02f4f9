/*
 * Checks that combineHash returns (function.hashCode() + seed) * multiplier with Int wrap-around.
 */
package app.organizationlist

import org.junit.Assert.assertEquals
import org.junit.Test

class HashCombinerTest {
  @Test
  fun combinesTheFunctionHashWithTheSeedAndWraps() {
    val function: (Any?) -> Any? = { it }
    assertEquals((function.hashCode() + 7) * 31, HashCombiner.combineHash(function, 7, 31))
    // The seed makes the sum Int.MAX_VALUE, and doubling that wraps to -2.
    val wrapped = HashCombiner.combineHash(function, Int.MAX_VALUE - function.hashCode(), 2)
    assertEquals(-2, wrapped)
  }
}
