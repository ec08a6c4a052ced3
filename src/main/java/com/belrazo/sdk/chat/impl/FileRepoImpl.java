/*
 * Gives a chat's files an asynchronous repository. Each request first loads the chat's user binder
 * through the binder interactor, then points the shared file/folder interactor at the loaded
 * binder, issues one request, and maps any backend error code to an SDK code before reporting to
 * the caller's ApiCallback. Both interactors are created once per repository and shared by every
 * call, and FetchFilesCallback and SubFilesCallback carry the fetch path through them. Public File
 * objects wrap BinderFile entities through FileImpl, and two converters translate lists in each
 * direction. cleanup() releases and clears both interactors, so it belongs after the last request.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.File;
import com.belrazo.sdk.chat.model.Folder;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.chat.repo.FileRepo;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FileRepoImpl
        implements FileRepo {
    /**
     * Package-level accessor, so FetchFilesCallback, SubFilesCallback and the anonymous callbacks
     * below all log under the same tag.
     */
    static String getTag() {
        return LOG_TAG;
    }

    private static final String LOG_TAG = "FileRepoImpl";

    /**
     * Every request casts this to ChatImpl to reach its user binder, so a Chat of another
     * implementation fails with ClassCastException at the first call.
     */
    private final Chat chat;
    /**
     * Package-private rather than private, so FetchFilesCallback can reach both interactors
     * through its repo reference after the binder loads.
     */
    BinderInteractor binderInteractor;
    BinderFileFolderInteractor binderFileFolderInteractor;
    BinderFileFolderInteractor.OnBinderFileFolderCallback fileFolderCallback;

    /**
     * Only builds the two interactors from the factory singleton; nothing is loaded and no
     * listener is set until a method is called.
     */
    public FileRepoImpl(Chat chat) {
        this.chat = chat;
        binderInteractor = InteractorFactory.getInstance().makeBinderInteractor();
        binderFileFolderInteractor =
                InteractorFactory.getInstance().makeBinderFileFolderInteractor();
    }

    /**
     * The null checks make a second cleanup() a no-op, because the first call leaves both fields
     * null.
     */
    @Override
    public void cleanup() {
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
        if (binderFileFolderInteractor != null) {
            binderFileFolderInteractor.cleanup();
            binderFileFolderInteractor = null;
        }
    }

    /**
     * Files are only available asynchronously here, so the synchronous listing always throws and
     * callers must use fetchFiles().
     */
    @Override
    public List<File> getList() {
        throw new UnsupportedOperationException(
                "Use API fetchFiles() instead.");
    }

    /**
     * A null folder selects the root, as the log shows. The binder load continues in
     * FetchFilesCallback, which subscribes to the folder's files and hands the result to
     * SubFilesCallback.
     */
    @Override
    public void fetchFiles(Folder folder, final ApiCallback<List<File>> callback) {
        Log.i(LOG_TAG, "fetchFiles() called with Folder = {}, callback = {}",
                folder == null ? "Root" : folder.getName(), callback);
        UserBinderUtils.loadBinder(binderInteractor, ((ChatImpl) chat).getUserBinder().getBinderId(), new FetchFilesCallback(this, folder, callback));
    }

    /**
     * Renames the specified file
     */
    @Override
    public void renameFile(final File file, final String newName, final ApiCallback<Void> callback) {
        Log.i(LOG_TAG, "renameFile() called with file = {}, newName = {}, callback = {}",
                file.getName(), newName, callback);
        // Two stages: load the binder, then rename. A failure in either stage is converted and
        // reported, so the caller's callback gets exactly one outcome.
        UserBinderUtils.loadBinder(binderInteractor, ((ChatImpl) chat).getUserBinder().getBinderId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject binderObject) {
                Log.i(getTag(), "renameFile() and loadBinder() success!");

                // newName is taken without an extension, and the stored file's extension is
                // re-appended. For example, extension "pdf" and newName "report" send
                // "report.pdf". A null or empty extension, which StringUtils.isEmpty treats alike,
                // sends newName unchanged.
                String fileName = newName;
                BinderFile binderFile = ((FileImpl) file).getBinderFile();
                if (!StringUtils.isEmpty(binderFile.getExtension())) {
                    fileName = fileName + "." + binderFile.getExtension();
                }
                // Re-targets the shared interactor at the binder just loaded, keeping any change
                // callback, before the request is issued. deleteFiles and shareFiles do the same.
                binderFileFolderInteractor.init(binderInteractor.getBinder(), fileFolderCallback, null);
                binderFileFolderInteractor.renameFile(binderFile, fileName, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        // Logs newName as given, not the extended name actually sent.
                        Log.i(getTag(), "renameFile() success with name = {}", newName);
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.e(getTag(), "renameFile() failed with errorCode={}, message={}", errorCode, errorMessage);
                        // The SDK message is derived from the converted code, so the backend
                        // errorMessage reaches only the log, never the caller.
                        int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        String errorMsg = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(getTag(), "renameFile() and loadBinder() failed with errorCode={}, message={}", errorCode, errorMessage);
                int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                String errorMsg = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, errorMsg);
            }
        });
    }

    /**
     * Binds the interactor straight to the chat's inner binder without a load step. Only file
     * create, update and delete events are forwarded, each wrapped through toFiles. Folder, order
     * and page events are ignored. Later requests call init on this same interactor again, with
     * the same callback.
     */
    @Override
    public void setOnChangedListener(final BaseRepo.OnRepoChangedListener<File> listener) {
        fileFolderCallback = new BinderFileFolderInteractor.OnBinderFileFolderCallback() {
            // Folder-level changes are not reported to file listeners.
            @Override
            public void onBinderFoldersCreated(List<BinderFolder> binderFolders) {

            }

            @Override
            public void onBinderFoldersUpdated(List<BinderFolder> binderFolders) {

            }

            @Override
            public void onBinderFoldersDeleted(List<BinderFolder> binderFolders) {

            }

            @Override
            public void onBinderFilesCreated(List<BinderFile> binderFiles) {
                // size() runs before toFiles, so this path expects a non-null event list even
                // though toFiles itself tolerates null.
                Log.i(getTag(), "onBinderFilesCreated() with size = {}", binderFiles.size());
                listener.onCreated(toFiles(binderFiles));
            }

            @Override
            public void onBinderFilesUpdated(List<BinderFile> binderFiles) {
                Log.i(getTag(), "onBinderFilesUpdated() with size = {}", binderFiles.size());
                listener.onUpdated(toFiles(binderFiles));
            }

            @Override
            public void onBinderFilesDeleted(List<BinderFile> binderFiles) {
                Log.i(getTag(), "onBinderFilesDeleted() with size = {}", binderFiles.size());
                listener.onDeleted(toFiles(binderFiles));
            }

            @Override
            public void onBinderFileOrderUpdated(BinderFolder binderFolder) {

            }

            // Page-level changes are likewise not forwarded.
            @Override
            public void onBinderPagesCreated(List<BinderPage> binderPages) {

            }

            @Override
            public void onBinderPagesUpdated(List<BinderPage> binderPages) {

            }

            @Override
            public void onBinderPagesDeleted(List<BinderPage> binderPages) {

            }

            @Override
            public void onBinderPageOrderUpdated() {

            }
        };
        binderFileFolderInteractor.init(((ChatImpl) chat).getUserBinder().getInnerBinder(), fileFolderCallback, null);
    }

    /**
     * The whole list goes to the backend as one request, so success or failure is reported once
     * for all files, not per file. The parameter named file holds a list.
     */
    @Override
    public void deleteFiles(final List<File> file, final ApiCallback<Void> callback) {
        Log.i(LOG_TAG, "deleteFiles() called with file.size = {}, callback = {}", file.size(), callback);
        UserBinderUtils.loadBinder(binderInteractor, ((ChatImpl) chat).getUserBinder().getBinderId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject binderObject) {
                Log.i(getTag(), "deleteFiles() and loadBinder() success!");
                binderFileFolderInteractor.init(binderInteractor.getBinder(), fileFolderCallback, null);
                // toBinderFiles unwraps each FileImpl. An empty list is still sent, as an empty
                // request.
                binderFileFolderInteractor.deleteFiles(toBinderFiles(file), new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.i(getTag(), "deleteFiles() success!");
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.e(getTag(), "deleteFiles(), errorCode={}, message={}", errorCode, errorMessage);
                        int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        String errorMsg = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(getTag(), "deleteFiles() and loadBinder() failed with errorCode={}, message={}", errorCode, errorMessage);
                int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                String errorMsg = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, errorMsg);
            }
        });
    }

    /**
     * Asks the backend for public URLs covering all the given files together. On success the
     * caller gets a ShareData built from the view URL and the download URL.
     */
    @Override
    public void shareFiles(final List<File> files, final ApiCallback<ShareData> callback) {
        Log.i(LOG_TAG, "shareFiles() called with files size = {}, newName = {}, callback = {}",
                files.size(), callback);
        UserBinderUtils.loadBinder(binderInteractor, ((ChatImpl) chat).getUserBinder().getBinderId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject binderObject) {
                Log.i(getTag(), "shareFiles() and loadBinder() success!");
                binderFileFolderInteractor.init(binderInteractor.getBinder(), fileFolderCallback, null);
                binderFileFolderInteractor.requestPublicViewUrl(toBinderFiles(files), null, new OnRequestPublicViewUrlCallback() {
                    @Override
                    public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                        Log.e(getTag(), "shareFiles requestPublicViewUrl(), code={}, message={}", errorCode, errorMsg);
                        int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        String message = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, message);
                    }

                    @Override
                    public void onRequestPublicViewUrlSuccess(String url, String viewUrl, String downloadUrl) {
                        Log.i(getTag(), "shareFiles() done with download url = {}", downloadUrl);
                        // Of the three URLs the callback receives, ShareData is built from viewUrl
                        // and downloadUrl.
                        callback.onCompleted(new ShareData(viewUrl, downloadUrl));
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(getTag(), "shareFiles() and loadBinder() failed with errorCode={}, message={}", errorCode, errorMessage);
                int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                String errorMsg = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, errorMsg);
            }
        });
    }


    /**
     * Package-private so SubFilesCallback can reuse it. It never returns null: null input yields
     * an empty list, and otherwise there is one FileImpl per entry in the same order, so three
     * BinderFiles give three Files in that order.
     */
    final List<File> toFiles(List<BinderFile> binderFiles) {
        List<File> files = new ArrayList<File>();
        if (binderFiles != null) {
            for (BinderFile file : binderFiles) {
                files.add(new FileImpl(file));
            }
        }
        return files;
    }

    /**
     * Inverse of toFiles. It unwraps each File, so every element must be a FileImpl or the cast
     * throws ClassCastException. A null list yields an empty one.
     */
    private List<BinderFile> toBinderFiles(List<File> files) {
        List<BinderFile> binderFiles = new ArrayList<BinderFile>();
        if (files != null) {
            for (File file : files) {
                binderFiles.add(((FileImpl) file).getBinderFile());
            }
        }
        return binderFiles;
    }
}
