package app.auth.coroutines;

import com.dradalin.ui.auth.AuthState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Stores each collected string in the auth state.
 */
public final class AuthStateCollector implements FlowCollector<String> {
    public final AuthState authState;

    public AuthStateCollector(AuthState authState) {
        this.authState = authState;
    }

    /**
     * Completes synchronously and returns Unit, so the collector never suspends between values.
     */
    @Override
    public Object emit(String value,
                       Continuation<? super Unit> continuation) {
        // Each emitted value replaces the previous one; only the latest string is kept.
        authState.organizationLogoUrl.setValue(value);
        return Unit.INSTANCE;
    }
}
