/*
 * Function that takes a ClerkColors theme and returns its input color; any other argument type
 * throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class InputColorGetter implements Function1 {
    public static final InputColorGetter INSTANCE = new InputColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getInput_QN2ZGVo();
    }
}
