/*
 * Function that takes a ClerkColors theme and returns its foreground color; any other argument
 * type throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class ForegroundColorGetter implements Function1 {
    public static final ForegroundColorGetter INSTANCE = new ForegroundColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getForeground_QN2ZGVo();
    }
}
