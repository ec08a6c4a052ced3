// Stands in for the native telephony engine, which is not part of this project: the answer to an engine
// request.
package com.evrizo.engine.sdk.async;

public interface AsyncCompletion<T> {
    void onSuccess(AsyncResult<T> result);

    void onFailure(Throwable error);
}
