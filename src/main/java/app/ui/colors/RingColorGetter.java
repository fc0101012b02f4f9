/*
 * Function that takes a ClerkColors theme and returns its ring color; other argument types throw
 * ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class RingColorGetter implements Function1 {
    public static final RingColorGetter INSTANCE = new RingColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getRing_QN2ZGVo();
    }
}
