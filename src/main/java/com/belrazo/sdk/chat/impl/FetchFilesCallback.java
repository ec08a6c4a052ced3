/*
 * Continues fetchFiles once the chat's binder has loaded. It points the repository's shared
 * file/folder interactor at that binder and subscribes to the files under the chosen folder, with
 * SubFilesCallback receiving the outcome. A load failure is converted to an SDK code and message
 * and reported to the caller.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.sdk.chat.model.Folder;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.util.Log;

class FetchFilesCallback implements ApiCallback<BinderObject> {
    final FileRepoImpl repo;
    final Folder folder;
    /**
     * Raw type; SubFilesCallback completes it with the List<File> that fetchFiles promised.
     */
    final ApiCallback callback;

    FetchFilesCallback(FileRepoImpl repo, Folder folder, ApiCallback callback) {
        this.repo = repo;
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    public void onCompleted(BinderObject binderObject) {
        repo.binderFileFolderInteractor.init(repo.binderInteractor.getBinder(), repo.fileFolderCallback, null);
        // A null folder passes a null BinderFolder, the case fetchFiles logs as the root.
        repo.binderFileFolderInteractor.subscribeSubFiles(folder != null ? ((FolderImpl) folder).getBinderFolder() : null, new SubFilesCallback(this));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(FileRepoImpl.getTag(), "fetchFiles() and loadBinder() failed with errorCode={}, message={}", errorCode, errorMessage);
        int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
        String errorMsg = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
        callback.onError(sdkErrorCode, errorMsg);
    }
}
