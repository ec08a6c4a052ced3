// Stand-in for the native telephony engine (not in this project): the value a request answered with.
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
