/*
 * Function that takes a ClerkColors theme and returns its background color; any other argument
 * type throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class BackgroundColorGetter implements Function1 {
    public static final BackgroundColorGetter INSTANCE = new BackgroundColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getBackground_QN2ZGVo();
    }
}
