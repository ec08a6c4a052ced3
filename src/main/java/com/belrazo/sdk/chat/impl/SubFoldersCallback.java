/*
 * Final step of fetchFolders: receives the sub-folders that FetchFoldersCallback subscribed to,
 * wraps them as Folder objects with the repo's toFolders, and completes the caller's callback. On
 * failure it first converts the code to an SDK code and message.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.util.Log;

import java.util.List;

class SubFoldersCallback implements Interactor.Callback<List<BinderFolder>> {
    final FetchFoldersCallback fetchFoldersCallback;
    SubFoldersCallback(final FetchFoldersCallback fetchFoldersCallback) {
        this.fetchFoldersCallback = fetchFoldersCallback;
    }
    @Override
    public void onCompleted(List<BinderFolder> folders) {
        // folders.size() is logged before conversion, so a null result would throw here rather
        // than become an empty list.
        Log.i(FolderRepoImpl.getTag(), "fetchFolders() success with file size = {}", folders.size());
        fetchFoldersCallback.callback.onCompleted(this.fetchFoldersCallback.repo.toFolders(folders));
    }

    @Override
    public void onError(int i, String s) {
        Log.e(FolderRepoImpl.getTag(), "fetchFolders() failed, errorCode={}, message={}", i, s);
        int errorCode = ErrorCodeUtils.convertToSDKErrorCode(i);
        String errorMessage = ErrorCodeUtils.convertToSDKErrorMessage(errorCode);
        fetchFoldersCallback.callback.onError(errorCode, errorMessage);
    }
}
