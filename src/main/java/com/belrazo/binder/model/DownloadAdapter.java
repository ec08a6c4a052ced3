package com.belrazo.binder.model;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonResponse;

/**
 * Turns the replies of a download request into the listener's events: progress while the
 * request runs, then the downloaded path (under the adapter's key) or the error.
 */
public class DownloadAdapter implements MxBinderSdk.OnResponseListener {
    private final String key;
    private final EntityBase.OnDownloadListener listener;

    public DownloadAdapter(String key, EntityBase.OnDownloadListener listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onResponse(JsonResponse response, String requestId) {
        if (listener == null) {
            return;
        }
        if (response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            listener.onError(requestId, response.getErrorCode(), response.getErrorDescription());
        } else if (!response.isRequestDone()) {
            listener.onProgressUpdate(requestId, response.getDatas().longValueWithKey("bytes"),
                    response.getDatas().longValueWithKey("total"));
        } else {
            String path = response.getDatas().stringValueWithKey(key);
            listener.onComplete(requestId, path != null ? path : response.getDatas().stringValueWithKey("path"));
        }
    }
}
