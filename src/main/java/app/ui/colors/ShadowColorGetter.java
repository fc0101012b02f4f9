/*
 * Function that takes a ClerkColors theme and returns its shadow color; any other argument type
 * throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class ShadowColorGetter implements Function1 {
    public static final ShadowColorGetter INSTANCE = new ShadowColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getShadow_QN2ZGVo();
    }
}
