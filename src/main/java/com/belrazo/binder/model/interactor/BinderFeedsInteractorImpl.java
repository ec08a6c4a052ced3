package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;

import java.util.UUID;

/** Changes to a binder's feeds. */
public class BinderFeedsInteractorImpl {
    public void setFavorite(BinderFeed feed, boolean favorite, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ITEM");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(feed.getObjectId());
        req.setItemId(feed.getId());
        req.addDataItem("is_favorite", favorite);
        SdkFactory.getBinderSdk().sendRequest(req, (JsonResponse response, String requestId) -> {
            if (callback == null) {
                return;
            }
            if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                callback.onCompleted(null);
            } else {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        });
    }
}
