/*
 * Wraps a one-argument callback and a phone number as a no-argument function, so calling invoke
 * passes that stored number to the callback and returns Unit.
 */
package app.phone;

import com.dradalin.api.phonenumber.PhoneNumber;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PhoneNumberCallback implements Function0 {
    public final Function1 callback;
    public final PhoneNumber phoneNumber;

    public PhoneNumberCallback(Function1 callback, PhoneNumber phoneNumber) {
        this.callback = callback;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final Object invoke() {
        // Any value the callback returns is discarded.
        this.callback.invoke(this.phoneNumber);
        return Unit.INSTANCE;
    }
}
