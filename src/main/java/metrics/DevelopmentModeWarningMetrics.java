package metrics;

import androidx.compose.ui.unit.Dp;

/**
 * Holds two Dp sizes stored as raw floats; equality and hashing go through the Dp helpers.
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
        // Compare with the Dp helper rather than ==, so equality matches Dp value semantics.
        if (!Dp.equals_impl0(height, metrics.height)) {
            return false;
        }
        if (!Dp.equals_impl0(labelBottomPadding, metrics.labelBottomPadding)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: hashes 3 and 5 give 3*31+5 = 98; swapping the fields changes the result.
        int result = Dp.hashCode_impl(height) * 31;
        return Dp.hashCode_impl(labelBottomPadding) + result;
    }

    @Override
    public String toString() {
        return "DevelopmentModeWarningMetrics(height=" + Dp.toString_impl(height) + ", labelBottomPadding="
                + Dp.toString_impl(labelBottomPadding) + ")";
    }
}
