/*
 * Function that takes a ClerkColors theme and returns its neutral color; any other argument type
 * throws ClassCastException.
 */
package app.ui.colors;

import com.dradalin.api.ui.ClerkColors;

import kotlin.jvm.functions.Function1;

public final class NeutralColorGetter implements Function1 {
    public static final NeutralColorGetter INSTANCE = new NeutralColorGetter();

    @Override
    public Object invoke(Object argument) {
        ClerkColors clerkColors = (ClerkColors) argument;
        return clerkColors.getNeutral_QN2ZGVo();
    }
}
