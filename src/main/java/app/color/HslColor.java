/*
 * Immutable hue, saturation and lightness value with field-by-field equality, a matching hash and
 * a readable string form.
 */
package app.color;

public final class HslColor {
    public final float hue;
    public final float saturation;
    public final float lightness;

    public HslColor(float hue, float saturation, float lightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HslColor)) {
            return false;
        }
        HslColor other = (HslColor) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which keeps
        // equals consistent with hashCode built from Float.hashCode.
        if (Float.compare(this.hue, other.hue) != 0) {
            return false;
        }
        if (Float.compare(this.saturation, other.saturation) != 0) {
            return false;
        }
        return Float.compare(this.lightness, other.lightness) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the order hue, saturation, lightness: (hash(h) * 31 + hash(s)) *
        // 31 + hash(l), so swapping two fields changes the hash.
        return Float.hashCode(this.lightness) + ((Float.hashCode(this.saturation) + (Float.hashCode(this.hue) * 31)) * 31);
    }

    @Override
    public final String toString() {
        float f = this.hue;
        float f2 = this.saturation;
        float f3 = this.lightness;
        // For hue 120, saturation 0.5 and lightness 0.25 the result is "HSL(h=120.0, s=0.5,
        // l=0.25)".
        StringBuilder sb = new StringBuilder("HSL(h=");
        sb.append(f);
        sb.append(", s=");
        sb.append(f2);
        sb.append(", l=");
        sb.append(f3);
        sb.append(")");
        return sb.toString();
    }
}
