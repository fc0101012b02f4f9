package metrics;

import androidx.compose.ui.unit.Dp;

/**
 * Holds two Dp sizes stored as raw floats; equality and hashing follow Dp value semantics.
 */
public final class DevelopmentModeWarningMetrics {
    public final float height;
    public final float labelBottomPadding;

    public DevelopmentModeWarningMetrics(float height, float labelBottomPadding) {
        this.height = height;
        this.labelBottomPadding = labelBottomPadding;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DevelopmentModeWarningMetrics)) {
            return false;
        }
        DevelopmentModeWarningMetrics metrics = (DevelopmentModeWarningMetrics) other;
        // Compare as Dp does (Float.compare) rather than ==, so equality matches Dp value semantics.
        if (Float.compare(height, metrics.height) != 0) {
            return false;
        }
        if (Float.compare(labelBottomPadding, metrics.labelBottomPadding) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: hashes 3 and 5 give 3*31+5 = 98; swapping the fields changes the result.
        int result = Float.hashCode(height) * 31;
        return Float.hashCode(labelBottomPadding) + result;
    }

    @Override
    public String toString() {
        return "DevelopmentModeWarningMetrics(height=" + height + ".dp, labelBottomPadding="
                + labelBottomPadding + ".dp)";
    }
}
