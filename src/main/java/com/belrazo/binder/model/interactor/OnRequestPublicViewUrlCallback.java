/*
 * Receives the outcome of a public view URL request: three URLs on success, or an error code and
 * message on failure.
 */
package com.belrazo.binder.model.interactor;

public interface OnRequestPublicViewUrlCallback {
    void onRequestPublicViewUrlSuccess(String viewUrl, String previewPicUrl, String downloadUrl);

    void onRequestPublicViewUrlFailed(int errorCode, String message);
}
