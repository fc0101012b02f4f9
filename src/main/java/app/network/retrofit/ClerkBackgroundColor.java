package app.network.retrofit;

import androidx.compose.ui.graphics.Color;

import com.dradalin.api.ui.ClerkColors;

/**
 * Reads the packed value of the theme's background color.
 */
public abstract class ClerkBackgroundColor {
    /**
     * Unboxes the Color so callers work with the raw packed long and avoid an allocation.
     */
    public static long backgroundValue(ClerkColors colors) {
        Color background = colors.getBackground_QN2ZGVo();
        return ClerkColors.packedValue(background);
    }
}
