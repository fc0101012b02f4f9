/*
 * Function that takes a ClerkColors theme and returns its primary color; any other argument type
 * throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class PrimaryColorGetter implements Function1 {
    public static final PrimaryColorGetter INSTANCE = new PrimaryColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getPrimary_QN2ZGVo();
    }
}
