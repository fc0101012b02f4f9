/*
 * Checks the ButtonStyleTokens that buildButtonTokens produces for every ClerkButtonConfiguration
 * style and emphasis, in light and dark mode. Tokens are built inside a composition themed with a
 * known palette, and the computed colors and typography of that theme are captured for comparison.
 * Each slot in the palette has its own color, so each expected foreground, background and border
 * names a slot number. The other tests cover the small size, a background override, and the
 * defaults that ClerkButtonDefaults returns.
 */
package com.dradalin.ui.core.button.standard

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.unit.dp
import com.dradalin.api.ui.ClerkColors
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.core.button.standard.ClerkButtonConfiguration.ButtonStyle
import com.dradalin.ui.core.button.standard.ClerkButtonConfiguration.Emphasis
import com.dradalin.ui.theme.ClerkComputedColors
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.theme.ClerkThemeOverrideProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ButtonStyleTokensTest {
  @get:Rule val rule = createComposeRule()

  /**
   * The red channel n * 25 is distinct for slots 1 to 9, so each slot has its own color.
   */
  private fun c(n: Int) = Color(n * 25, 255 - n * 25, n * 97 % 256)

  private val p =
    ClerkColors(
      background = c(1), border = c(2), danger = c(3), foreground = c(4), muted = c(5),
      primary = c(6), primaryForeground = c(7), secondaryButtonBackground = c(8), secondaryButtonForeground = c(9),
    )
  /**
   * Set during composition in tokens(); read only after tokens() has returned.
   */
  private lateinit var computed: ClerkComputedColors
  private lateinit var typography: Typography

  /** Builds the tokens of each (configuration, isDark) inside the themed composition. */
  private fun tokens(vararg cases: Pair<ClerkButtonConfiguration, Boolean>): List<ButtonStyleTokens> {
    var result = emptyList<ButtonStyleTokens>()
    // buildButtonTokens reads the theme from the composition, so it runs inside
    // ClerkThemeOverrideProvider, and the results are captured for after waitForIdle.
    rule.setContent {
      ClerkThemeOverrideProvider(ClerkTheme(colors = p)) {
        computed = ClerkMaterialTheme.computedColors
        typography = ClerkMaterialTheme.typography
        result = cases.map { (configuration, isDark) -> buildButtonTokens(configuration, isDark) }
      }
    }
    rule.waitForIdle()
    return result
  }

  @Test
  fun eachStyleAndEmphasisInLightAndDarkMode() {
    // style, emphasis, light foreground/background, dark foreground/background (null: computed)
    val rows =
      listOf(
        Row(ButtonStyle.Primary, Emphasis.None, 6, 1, 6, 5),
        Row(ButtonStyle.Primary, Emphasis.Low, 6, 1, 6, 5),
        Row(ButtonStyle.Primary, Emphasis.High, 7, 6, 7, null),
        Row(ButtonStyle.Secondary, Emphasis.None, 9, 8, 4, 5),
        Row(ButtonStyle.Secondary, Emphasis.Low, 9, 8, 4, 5),
        Row(ButtonStyle.Secondary, Emphasis.High, 9, 8, 4, 5),
        Row(ButtonStyle.Negative, Emphasis.None, 3, 1, 3, null),
        Row(ButtonStyle.Negative, Emphasis.Low, 3, 1, 3, null),
        Row(ButtonStyle.Negative, Emphasis.High, 7, 3, 7, null),
      )
    // Each row becomes a light case followed by a dark case, so case i belongs to rows[i / 2] and
    // 9 rows give 18 cases.
    val cases = rows.flatMap { r -> listOf(false, true).map { ClerkButtonDefaults.configuration(r.style, r.emphasis) to it } }
    val built = tokens(*cases.toTypedArray())
    assertEquals(18, built.size)
    cases.zip(built).forEachIndexed { i, (case, t) ->
      val row = rows[i / 2]
      val dark = case.second
      val name = "${row.style} ${row.emphasis} dark=$dark"
      // A null dark background means the theme's computed fill: computedBackground for Primary,
      // computedSecondaryBackground for other styles. For example, Negative High in dark mode
      // expects computedSecondaryBackground.
      val computedFill = if (row.style == ButtonStyle.Primary) computed.computedBackground else computed.computedSecondaryBackground
      assertEquals(name, c(if (dark) row.darkFg else row.lightFg), t.foreground)
      assertEquals(name, if (dark) row.darkBg?.let(::c) ?: computedFill else c(row.lightBg), t.backgroundColor)
      // Any emphasis other than None gets a 1.dp border in the border color (slot 2) and a shadow
      // only in light mode.
      val outlined = row.emphasis != Emphasis.None
      assertEquals(name, if (outlined) 1.dp else 0.dp, t.borderWidth)
      assertEquals(name, if (outlined) c(2) else Color.Transparent, t.borderColor)
      assertEquals(name, outlined && !dark, t.hasShadow)
      // The default size gives a 48.dp height and titleMedium text for every case.
      assertEquals(name, 48.dp, t.height)
      assertEquals(name, typography.titleMedium, t.textStyle)
    }
  }

  @Test
  fun smallSizeAndBackgroundOverride() {
    val override = Color(0xFF123456)
    // The background override applies even in dark mode; the foreground stays primaryForeground
    // (slot 7).
    val configuration = ClerkButtonDefaults.configuration(ButtonStyle.Negative, Emphasis.High, ClerkButtonConfiguration.Size.Small, override)
    val (t) = tokens(configuration to true)
    assertEquals(32.dp, t.height)
    assertEquals(typography.titleSmall, t.textStyle)
    assertEquals(override, t.backgroundColor)
    assertEquals(c(7), t.foreground)
  }

  @Test
  fun defaultsArePrimaryHighLargeWithStandardPaddingAndNoIcons() {
    val configuration = ClerkButtonDefaults.configuration()
    assertEquals(listOf(ButtonStyle.Primary, Emphasis.High, ClerkButtonConfiguration.Size.Large, null),
      listOf(configuration.buttonStyle, configuration.emphasis, configuration.size, configuration.backgroundColorOverride))
    assertEquals(ClerkButtonPadding(16.dp, 8.dp), ClerkButtonDefaults.padding())
    var icons: ClerkButtonIcons? = null
    rule.setContent { icons = ClerkButtonDefaults.icons() }
    rule.waitForIdle()
    with(icons!!) {
      // The elvis chain is null only if all four icon fields are null.
      assertNull(leadingIconRes ?: trailingIconRes ?: leadingIconTint ?: trailingIconTint)
    }
  }

  /**
   * Slot numbers for c() per case; a null darkBg means the computed fill is expected.
   */
  private data class Row(
    val style: ButtonStyle,
    val emphasis: Emphasis,
    val lightFg: Int,
    val lightBg: Int,
    val darkFg: Int,
    val darkBg: Int?,
  )
}
