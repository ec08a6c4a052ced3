/*
 * Delivers the outcome of the sub-file subscription that FetchFilesCallback starts. On success the
 * BinderFile list is wrapped by the repository's toFiles and handed to the original fetchFiles
 * callback; on failure the backend code is first mapped to an SDK code and message.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.util.Log;

import java.util.List;

class SubFilesCallback implements Interactor.Callback<List<BinderFile>> {
    final FetchFilesCallback outer;

    SubFilesCallback(FetchFilesCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCompleted(List<BinderFile> binderFiles) {
        // size() runs before conversion, so a null list is not expected on success.
        Log.i(FileRepoImpl.getTag(), "fetchFiles success with file size = {}", binderFiles.size());
        outer.callback.onCompleted(outer.repo.toFiles(binderFiles));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(FileRepoImpl.getTag(), "fetchFiles() failed with errorCode={}, message={}", errorCode, errorMessage);
        int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
        String errorMsg = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
        outer.callback.onError(sdkErrorCode, errorMsg);
    }
}
