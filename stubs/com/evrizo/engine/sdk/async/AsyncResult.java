// Stands in for the native telephony engine, which is not part of this project: the value an engine
// request answered with.
package com.evrizo.engine.sdk.async;

public class AsyncResult<T> {
    private final T result;

    public AsyncResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
