package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.interactor.Interactor;

/** An annotation or signature element of a page (object: the binder; item: the element). */
public class BinderPageElement extends EntityBase {
    /** The local file of the element's resource (an image the element shows). */
    public void fetchResourcePath(String resourceName, final Interactor.Callback<String> callback) {
        download("resource_path", new OnDownloadListener() {
            @Override
            public void onComplete(String requestId, String path) {
                callback.onCompleted(path);
            }

            @Override
            public void onError(String requestId, int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onProgressUpdate(String requestId, long bytes, long total) {
            }
        });
    }

    public String getSvgTag() {
        return str("svg_tag");
    }

    public int getType() {
        return (int) lng("type");
    }

    /** The same element seen as a signature element. */
    public BinderSignatureElement toSignatureElement() {
        return make(BinderSignatureElement.class, getObjectId(), getId());
    }
}
