/*
 * Checks that each ClerkColors getter object, called as a one-argument function, returns the color
 * of its own slot. Every slot gets a different color, so a getter that read a neighbouring slot
 * fails.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color
import com.dradalin.api.ui.ClerkColors
import org.junit.Assert.assertEquals
import org.junit.Test

class ColorGettersTest {
  /**
   * The red channel n * 15 is distinct for each n from 1 to 17 (15 up to 255), so no two slots
   * share a color.
   */
  private fun c(n: Int) = Color(n * 15, 255 - n * 15, n * 97 % 256)

  @Test
  fun eachGetterReadsItsOwnSlot() {
    val colors =
      ClerkColors(
        background = c(1), border = c(2), danger = c(3), foreground = c(4), input = c(5), inputForeground = c(6),
        muted = c(7), mutedForeground = c(8), neutral = c(9), primary = c(10), primaryForeground = c(11), ring = c(12),
        secondaryButtonBackground = c(13), secondaryButtonForeground = c(14), shadow = c(15), success = c(16),
        warning = c(17),
      )
    val getters =
      listOf(
        BackgroundColorGetter.INSTANCE to 1, BorderColorGetter.INSTANCE to 2, DangerColorGetter.INSTANCE to 3,
        ForegroundColorGetter.INSTANCE to 4, InputColorGetter.INSTANCE to 5, InputForegroundColorGetter.INSTANCE to 6,
        MutedColorGetter.INSTANCE to 7, MutedForegroundColorGetter.INSTANCE to 8, NeutralColorGetter.INSTANCE to 9,
        PrimaryColorGetter.INSTANCE to 10, PrimaryForegroundColorGetter.INSTANCE to 11, RingColorGetter.INSTANCE to 12,
        SecondaryButtonBackgroundColorGetter.INSTANCE to 13, ShadowColorGetter.INSTANCE to 15,
        SuccessColorGetter.INSTANCE to 16, WarningColorGetter.INSTANCE to 17,
      )
    for ((getter, slot) in getters) {
      // The getter's class name labels a failing assertion; the cast lets each getter be called on
      // the ClerkColors value.
      assertEquals(getter.javaClass.simpleName, c(slot), (getter as (Any?) -> Any?).invoke(colors))
    }
  }
}
