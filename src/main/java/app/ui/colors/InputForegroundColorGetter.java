/*
 * Function that takes a ClerkColors theme and returns its input foreground color; any other
 * argument type throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class InputForegroundColorGetter implements Function1 {
    public static final InputForegroundColorGetter INSTANCE = new InputForegroundColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getInputForeground_QN2ZGVo();
    }
}
