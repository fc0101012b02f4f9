/*
 * Checks that backgroundValue returns the packed value of the background slot alone, which
 * Color(ULong) turns back into the same color.
 */
package app.network.retrofit

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ClerkBackgroundColorTest {
  @Test
  fun backgroundValueIsThePackedBackgroundColor() {
    val background = Color(0xFFAB1234)
    val packed = ClerkBackgroundColor.backgroundValue(ClerkColors(background = background, foreground = Color.Red))
    assertEquals(background, Color(packed.toULong()))
    // With no background set, backgroundValue throws NullPointerException instead of returning a
    // value.
    assertThrows(NullPointerException::class.java) { ClerkBackgroundColor.backgroundValue(ClerkColors()) }
  }
}
