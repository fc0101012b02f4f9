/*
 * Function that takes a ClerkColors theme and returns its danger color; any other argument type
 * throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class DangerColorGetter implements Function1 {
    public static final DangerColorGetter INSTANCE = new DangerColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getDanger_QN2ZGVo();
    }
}
