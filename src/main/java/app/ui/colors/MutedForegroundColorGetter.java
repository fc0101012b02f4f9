/*
 * Function that takes a ClerkColors theme and returns its muted foreground color; any other
 * argument type throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class MutedForegroundColorGetter implements Function1 {
    public static final MutedForegroundColorGetter INSTANCE = new MutedForegroundColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getMutedForeground_QN2ZGVo();
    }
}
