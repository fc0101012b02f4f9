/*
 * Adapts each Retrofit call by wrapping it, together with this adapter, in the Clerk API
 * result-call type from ClerkApiResultCallAdapterFactory. It reports the parameterized type it was
 * built with as the response type.
 */
package app.network.retrofit;

import com.dradalin.api.network.serialization.ClerkApiResultCallAdapterFactory$ClerkApiResultCallAdapter$adapt$1;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Wraps Retrofit calls into Clerk API result calls.
 */
public final class RetrofitResultCallAdapter implements CallAdapter {
    public final Retrofit retrofit;
    public final ParameterizedType responseType;
    public final Annotation[] annotations;

    public RetrofitResultCallAdapter(Retrofit retrofit, ParameterizedType responseType, Annotation[] annotations) {
        this.retrofit = retrofit;
        this.responseType = responseType;
        this.annotations = annotations;
    }

    @Override
    public Object adapt(Call call) {
        // A new wrapper is made for each adapted call, holding both the call and this adapter.
        return new ClerkApiResultCallAdapterFactory$ClerkApiResultCallAdapter$adapt$1(call, this);
    }

    @Override
    public Type responseType() {
        // Returns the type given at construction unchanged; Retrofit uses it to choose the
        // converter for the response body.
        return responseType;
    }
}
