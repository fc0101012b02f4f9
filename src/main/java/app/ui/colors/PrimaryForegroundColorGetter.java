/*
 * Function that takes a ClerkColors theme and returns its primary foreground color; any other
 * argument type throws ClassCastException at the cast.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class PrimaryForegroundColorGetter implements Function1 {
    public static final PrimaryForegroundColorGetter INSTANCE = new PrimaryForegroundColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getPrimaryForeground_QN2ZGVo();
    }
}
