/*
 * Function that takes a ClerkColors theme and returns its secondary button background color; any
 * other argument type throws ClassCastException at the cast.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class SecondaryButtonBackgroundColorGetter implements Function1 {
    public static final SecondaryButtonBackgroundColorGetter INSTANCE = new SecondaryButtonBackgroundColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getSecondaryButtonBackground_QN2ZGVo();
    }
}
