package app.hashing.longs;

/**
 * One step of a combined hash: adds the long's hash to the running value and scales it.
 */
public abstract class LongHashing {
    /**
     * Uses Long.hashCode, which folds the high and low 32 bits together.
     */
    public static int hashLong(long value, int accumulator, int multiplier) {
        return (Long.hashCode(value) + accumulator) * multiplier;
    }
}
