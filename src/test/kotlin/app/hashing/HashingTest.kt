package app.hashing

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test

class HashingTest {
  @Test
  fun eachStepAddsTheValueHashThenScales() {
    val color = Color(0xFFAB1234)
    // The packed long hashes like the Color it came from.
    assertEquals((color.hashCode() + 7) * 31, ColorHashing.hashColor(color.value.toLong(), 7, 31))
    // Each step computes (value hash + seed) * factor in Int arithmetic.
    assertEquals(("name".hashCode() + 7) * 31, StringHashing.hashString("name", 7, 31))
    // Int overflow wraps instead of failing.
    assertEquals(-2, StringHashing.hashString("", Int.MAX_VALUE, 2))
  }
}
