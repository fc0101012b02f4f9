/*
 * Mixes a function's hash with a seed as (hash + seed) * multiplier, wrapping on int overflow.
 */
package app.organizationlist;

import kotlin.jvm.functions.Function1;

public abstract class HashCombiner {
    public static int combineHash(Function1 function, int seed, int multiplier) {
        return (function.hashCode() + seed) * multiplier;
    }
}
