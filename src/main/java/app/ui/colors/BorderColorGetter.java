/*
 * Function that takes a ClerkColors theme and returns its border color; any other argument type
 * throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class BorderColorGetter implements Function1 {
    public static final BorderColorGetter INSTANCE = new BorderColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getBorder_QN2ZGVo();
    }
}
