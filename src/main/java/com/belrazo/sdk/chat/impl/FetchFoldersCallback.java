/*
 * Loader callback for fetchFolders: once the chat's binder is loaded, it re-initialises the repo's
 * file/folder interactor with that binder. It then subscribes to the sub-folders of the requested
 * folder, chaining a SubFoldersCallback to deliver the result. A loading failure is converted to
 * an SDK code and message and ends the request.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.sdk.chat.model.Folder;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.util.Log;

class FetchFoldersCallback implements ApiCallback<BinderObject> {
    final FolderRepoImpl repo;
    final Folder folder;
    /**
     * Raw type, so SubFoldersCallback can complete it with a List of Folder without generic
     * checks.
     */
    final ApiCallback callback;

    FetchFoldersCallback(final FolderRepoImpl repo, final Folder folder, final ApiCallback callback) {
        this.repo = repo;
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    public void onCompleted(BinderObject binderObject) {
        repo.binderFileFolderInteractor.init(repo.binderInteractor.getBinder(), repo.onChangedCallback, null);
        repo.binderFileFolderInteractor.subscribeSubFolders(((FolderImpl)this.folder).getBinderFolder(), new SubFoldersCallback(this));
    }

    @Override
    public void onError(int i, String s) {
        Log.e(FolderRepoImpl.getTag(), "fetchFolders() loadBinder() failed, errorCode={}, message={}", i, s);
        int errorCode = ErrorCodeUtils.convertToSDKErrorCode(i);
        String errorMessage = ErrorCodeUtils.convertToSDKErrorMessage(errorCode);
        callback.onError(errorCode, errorMessage);
    }
}
