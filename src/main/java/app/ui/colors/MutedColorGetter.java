/*
 * Function that takes a ClerkColors theme and returns its muted color; any other argument type
 * throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class MutedColorGetter implements Function1 {
    public static final MutedColorGetter INSTANCE = new MutedColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getMuted_QN2ZGVo();
    }
}
