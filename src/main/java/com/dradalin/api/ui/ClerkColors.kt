package com.dradalin.api.ui

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Colour palette of a Clerk theme. A null slot is not filled in from the defaults: screens that
 * read it with `!!` require the palette in use to define it.
 *
 * Java reads the slots through the getter names given by [JvmName].
 */
@Immutable
data class ClerkColors(
    @get:JvmName("getBackground_QN2ZGVo") val background: Color? = null,
    @get:JvmName("getBorder_QN2ZGVo") val border: Color? = null,
    @get:JvmName("getDanger_QN2ZGVo") val danger: Color? = null,
    @get:JvmName("getForeground_QN2ZGVo") val foreground: Color? = null,
    @get:JvmName("getInput_QN2ZGVo") val input: Color? = null,
    @get:JvmName("getInputForeground_QN2ZGVo") val inputForeground: Color? = null,
    @get:JvmName("getMuted_QN2ZGVo") val muted: Color? = null,
    @get:JvmName("getMutedForeground_QN2ZGVo") val mutedForeground: Color? = null,
    @get:JvmName("getNeutral_QN2ZGVo") val neutral: Color? = null,
    @get:JvmName("getPrimary_QN2ZGVo") val primary: Color? = null,
    @get:JvmName("getPrimaryForeground_QN2ZGVo") val primaryForeground: Color? = null,
    @get:JvmName("getRing_QN2ZGVo") val ring: Color? = null,
    @get:JvmName("getSecondaryButtonBackground_QN2ZGVo") val secondaryButtonBackground: Color? = null,
    val secondaryButtonForeground: Color? = null,
    @get:JvmName("getShadow_QN2ZGVo") val shadow: Color? = null,
    @get:JvmName("getSuccess_QN2ZGVo") val success: Color? = null,
    @get:JvmName("getWarning_QN2ZGVo") val warning: Color? = null,
) {
    /**
     * Java cannot unbox the nullable Color getters, so this hands out its bits. value is a ULong
     * and toLong keeps the same 64 bits, so a colour with the top bit set comes out negative. A
     * null color throws.
     */
    companion object {
        /** Packed bits of a boxed [color], for Java callers; throws if it is null. */
        @JvmStatic
        @JvmName("packedValue")
        fun packedValue(color: Color?): Long = color!!.value.toLong()
    }
}
