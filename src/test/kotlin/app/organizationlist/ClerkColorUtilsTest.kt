/*
 * Checks that mutedColorValue returns the packed value of the muted slot alone, which Color(ULong)
 * turns back into the same color.
 */
package app.organizationlist

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ClerkColorUtilsTest {
  @Test
  fun mutedColorValueIsThePackedMutedColor() {
    val muted = Color(0xFFAB1234)
    val packed = ClerkColorUtils.mutedColorValue(ClerkColors(muted = muted, mutedForeground = Color.Red))
    assertEquals(muted, Color(packed.toULong()))
    // With no muted color set, mutedColorValue throws NullPointerException instead of returning a
    // value.
    assertThrows(NullPointerException::class.java) { ClerkColorUtils.mutedColorValue(ClerkColors()) }
  }
}
