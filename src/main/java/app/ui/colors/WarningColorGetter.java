/*
 * Function that takes a ClerkColors theme and returns its warning color; any other argument type
 * throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class WarningColorGetter implements Function1 {
    public static final WarningColorGetter INSTANCE = new WarningColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getWarning_QN2ZGVo();
    }
}
