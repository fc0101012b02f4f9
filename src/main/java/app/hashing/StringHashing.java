package app.hashing;

/**
 * One step of a combined hash: adds the string's hash to the running value and scales it.
 */
public abstract class StringHashing {
    /**
     * Overflow wraps silently in int arithmetic, which is acceptable for a hash.
     */
    public static int hashString(String string, int accumulator, int multiplier) {
        return (string.hashCode() + accumulator) * multiplier;
    }
}
