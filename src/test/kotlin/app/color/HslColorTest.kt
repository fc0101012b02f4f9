/*
 * Checks that HslColor's equality, hashCode and toString follow its three float components in
 * order. Equality behaves like Float.compare on each component, so NaN equals NaN and two equal
 * colors share a hash.
 */
package app.color

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class HslColorTest {
  @Test
  fun equalityComparesEachComponentLikeFloatCompare() {
    val color = HslColor(210f, 0.5f, 0.25f)
    assertEquals(color, HslColor(210f, 0.5f, 0.25f))
    assertEquals(color.hashCode(), HslColor(210f, 0.5f, 0.25f).hashCode())
    assertNotEquals(color, HslColor(211f, 0.5f, 0.25f))
    assertNotEquals(color, HslColor(210f, 0.6f, 0.25f))
    assertNotEquals(color, HslColor(210f, 0.5f, 0.3f))
    assertNotEquals(color, "HSL(h=210.0, s=0.5, l=0.25)")
    assertEquals(HslColor(Float.NaN, 0f, 0f), HslColor(Float.NaN, 0f, 0f))
    assertEquals(HslColor(Float.NaN, 0f, 0f).hashCode(), HslColor(Float.NaN, 0f, 0f).hashCode())
    // Float.compare orders -0f below 0f, so these colors differ even though 0f == -0f holds for
    // primitive floats.
    assertNotEquals(HslColor(0f, 0f, 0f), HslColor(-0f, 0f, 0f))
  }

  @Test
  fun hashDependsOnComponentOrderAndToStringNamesThem() {
    // Worked: (h.hashCode() * 31 + s.hashCode()) * 31 + l.hashCode(), so swapping h and l changes
    // the hash.
    assertEquals((1f.hashCode() * 31 + 2f.hashCode()) * 31 + 3f.hashCode(), HslColor(1f, 2f, 3f).hashCode())
    assertNotEquals(HslColor(1f, 2f, 3f).hashCode(), HslColor(3f, 2f, 1f).hashCode())
    assertEquals("HSL(h=210.0, s=0.5, l=0.25)", HslColor(210f, 0.5f, 0.25f).toString())
  }
}
