/*
 * Function that takes a ClerkColors theme and returns its success color; any other argument type
 * throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class SuccessColorGetter implements Function1 {
    public static final SuccessColorGetter INSTANCE = new SuccessColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getSuccess_QN2ZGVo();
    }
}
