// Stand-in for the native telephony engine (not in this project): the answer to a request.
package com.evrizo.engine.sdk.async;

public interface AsyncCompletion<T> {
    void onSuccess(AsyncResult<T> result);

    void onFailure(Throwable error);
}
