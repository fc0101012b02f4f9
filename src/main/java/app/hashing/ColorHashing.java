package app.hashing;

import androidx.compose.ui.graphics.Color;

/**
 * One step of a combined hash: adds the color's hash to the running value and scales it.
 */
public abstract class ColorHashing {
    /**
     * The color is a packed long, so its hash comes from the inline class helper.
     */
    public static int hashColor(long color, int accumulator, int multiplier) {
        return (Long.hashCode(color) + accumulator) * multiplier;
    }
}
