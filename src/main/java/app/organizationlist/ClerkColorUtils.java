/*
 * Returns the muted colour of a ClerkColors palette as its packed long value.
 */
package app.organizationlist;

import androidx.compose.ui.graphics.Color;

import com.dradalin.api.ui.ClerkColors;

public abstract class ClerkColorUtils {
    public static long mutedColorValue(ClerkColors colors) {
        Color muted = colors.getMuted_QN2ZGVo();
        // Throws NullPointerException here when the palette has no muted colour.
        muted.getClass();
        return ClerkColors.packedValue(muted);
    }
}
