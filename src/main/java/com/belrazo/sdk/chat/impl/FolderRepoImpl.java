/*
 * Runs folder operations (delete, list sub-folders, rename, share, change events) against the
 * binder behind one chat. Each request first loads that binder by ID through the shared
 * BinderInteractor. It then re-initialises the shared BinderFileFolderInteractor with the loaded
 * binder, and only then issues the folder call, so the two interactors are always used in that
 * order. Results and errors go back through the caller's ApiCallback, with loading failures mapped
 * to SDK codes by ErrorCodeUtils. Listing is handed to FetchFoldersCallback and
 * SubFoldersCallback, which use this object's interactors, and cleanup releases both interactors.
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
import com.belrazo.sdk.chat.model.Folder;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.chat.repo.FolderRepo;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat must be a ChatImpl and every Folder handed in must be a FolderImpl; the casts in each
 * method throw ClassCastException otherwise.
 */
public class FolderRepoImpl implements FolderRepo {
    private static final String TAG = FolderRepoImpl.class.getSimpleName();

    /**
     * Only used to reach the user binder, whose ID is what every load request names.
     */
    private final Chat chat;

    /**
     * Both interactors are package-visible so FetchFoldersCallback can init and query them; all
     * operations share these same two instances.
     */
    BinderInteractor binderInteractor;
    BinderFileFolderInteractor binderFileFolderInteractor;

    /**
     * Change callback last registered through setOnChangedListener, passed again on every init.
     */
    BinderFileFolderInteractor.OnBinderFileFolderCallback onChangedCallback;

    public FolderRepoImpl(Chat chat) {
        this.chat = chat;
        binderInteractor = InteractorFactory.getInstance().makeBinderInteractor();
        binderFileFolderInteractor = InteractorFactory.getInstance().makeBinderFileFolderInteractor();
    }

    /**
     * Releases each interactor once and nulls the field, so a second call does nothing; every
     * other operation dereferences these fields and so relies on running before cleanup.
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
     * Deletes in two asynchronous steps: load the binder, then call deleteFolder on the
     * re-initialised file/folder interactor. A loading failure reaches the caller as a converted
     * SDK code and message, while a failure of the delete itself is forwarded with the code and
     * message as received.
     */
    @Override
    public void deleteFolder(final Folder folder, final ApiCallback<Void> callback) {
        Log.i(TAG, "deleteFolders() called with file = {}, callback = {}", folder, callback);
        UserBinderUtils.loadBinder(binderInteractor, ((ChatImpl)chat).getUserBinder().getBinderId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject binderObject) {
                Log.i(TAG, "deleteFolders() and loadBinder() success!");
                // Re-initialised with the binder that loadBinder just produced, so the delete acts
                // on that binder; the registered change callback, if any, is passed again.
                binderFileFolderInteractor.init(binderInteractor.getBinder(), onChangedCallback, null);

                binderFileFolderInteractor.deleteFolder(((FolderImpl)folder).getBinderFolder(), true, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.i(TAG, "deleteFolders() success!");
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "deleteFolders(), errorCode={}, message={}", i, s);
                        callback.onError(i, s);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "deleteFolders() and loadBinder() failed with errorCode={}, message={}", i, s);
                int errorCode = ErrorCodeUtils.convertToSDKErrorCode(i);
                String errorMessage = ErrorCodeUtils.convertToSDKErrorMessage(errorCode);
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Lists the sub-folders of the given folder: FetchFoldersCallback subscribes to that folder's
     * sub-folders once the binder is loaded and hands the result on through SubFoldersCallback.
     */
    @Override
    public void fetchFolders(final Folder folder, final ApiCallback<List<Folder>> callback) {
        // folder.getName() is read before any request, so a null folder throws here and the
        // callback is never called.
        Log.i(TAG, "fetchFolders() called with Folder = (), callback = {}", folder.getName(), callback);

        UserBinderUtils.loadBinder(binderInteractor, ((ChatImpl)chat).getUserBinder().getBinderId(), new  FetchFoldersCallback(this, folder, callback));
    }

    /**
     * Always throws, because folders are only available asynchronously through fetchFolders.
     */
    @Override
    public List<Folder> getList() {
        throw new UnsupportedOperationException("Use API fetchFolders() instead.");
    }

    /**
     * Renames in the same load-then-call order as deleteFolder; here both the load failure and the
     * rename failure are converted to SDK codes before reaching the callback.
     */
    @Override
    public void renameFolder(final Folder folder, final String name, final ApiCallback<Void> callback) {
        Log.i(TAG, "renameFolder() called with folder = {}, newName = {}, callback = {}", folder.getName(), name, callback);
        UserBinderUtils.loadBinder(binderInteractor, ((ChatImpl)chat).getUserBinder().getBinderId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject binderObject) {
                Log.i(TAG, "renameFolder() and loadBinder() success!");

                BinderFolder binderFolder = ((FolderImpl)folder).getBinderFolder();

                binderFileFolderInteractor.init(binderInteractor.getBinder(), onChangedCallback, null);
                binderFileFolderInteractor.renameFolder(binderFolder, name, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.i(TAG, "renameFolder() success with name = {}", name);
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "renameFolder() failed with errorCode={}, message={}", i, s);
                        int errorCode = ErrorCodeUtils.convertToSDKErrorCode(i);
                        String errorMessage = ErrorCodeUtils.convertToSDKErrorMessage(errorCode);
                        callback.onError(errorCode, errorMessage);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "renameFolder() and loadBinder() failed with errorCode={}, message={}", i, s);
                int errorCode = ErrorCodeUtils.convertToSDKErrorCode(i);
                String errorMessage = ErrorCodeUtils.convertToSDKErrorMessage(errorCode);
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Registers for change events without loading the binder first: the interactor is initialised
     * directly with the chat's inner binder. Only the three folder events are forwarded, each
     * converted with toFolders; file, page and order events are accepted and dropped. The listener
     * is called without a null check, so it must be non-null when an event arrives.
     */
    @Override
    public void setOnChangedListener(final BaseRepo.OnRepoChangedListener<Folder> listener) {
            onChangedCallback = new BinderFileFolderInteractor.OnBinderFileFolderCallback() {
                @Override
                public void onBinderFileOrderUpdated(BinderFolder binderFolder) { }
                @Override public void onBinderFilesDeleted(List<BinderFile> list) { }
                @Override public void onBinderFilesUpdated(List<BinderFile> list) { }
                @Override public void onBinderFilesCreated(List<BinderFile> list) { }

                @Override
                public void onBinderFoldersCreated(List<BinderFolder> list) {
                    // list.size() is called before conversion, so these handlers need a non-null
                    // list even though toFolders itself accepts null.
                    Log.i(TAG, "onBinderFoldersCreated() with size = {}", list.size());
                    listener.onCreated(toFolders(list));
                }

                @Override
                public void onBinderFoldersDeleted(List<BinderFolder> list) {
                    Log.i(TAG, "onBinderFoldersDeleted() with size = {}", list.size());
                    listener.onDeleted(toFolders(list));
                }

                @Override
                public void onBinderFoldersUpdated(List<BinderFolder> list) {
                    Log.i(TAG, "onBinderFoldersUpdated() with size = {}", list.size());
                    listener.onUpdated(toFolders(list));
                }

                @Override public void onBinderPageOrderUpdated() { }
                @Override public void onBinderPagesDeleted(List<BinderPage> list) { }
                @Override public void onBinderPagesUpdated(List<BinderPage> list) { }
                @Override public void onBinderPagesCreated(List<BinderPage> list) { }
            };
            binderFileFolderInteractor.init(((ChatImpl) chat).getUserBinder().getInnerBinder(), onChangedCallback, null);
    }

    /**
     * Requests one public view URL covering all the given folders, after toBinderFolders unwraps
     * them. A load failure is converted to SDK codes, while a URL request failure is forwarded
     * with its code and message as received.
     */
    @Override
    public void shareFolders(final List<Folder> folders, final ApiCallback<ShareData> callback) {
        // folders.size() is evaluated first, so a null list throws here, although toBinderFolders
        // would accept null.
        Log.i(TAG, "shareFolders() called with folders size = {}, newName = {}, callback = {}", folders.size(), callback);
        UserBinderUtils.loadBinder(binderInteractor, ((ChatImpl)chat).getUserBinder().getBinderId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject binderObject) {
                Log.i(TAG, "shareFiles() and loadBinder() success!");
                binderFileFolderInteractor.init(binderInteractor.getBinder(), onChangedCallback, null);
                binderFileFolderInteractor.requestPublicViewUrl(toBinderFolders(folders), new OnRequestPublicViewUrlCallback() {
                    @Override
                    public void onRequestPublicViewUrlFailed(int errorCode, String errorMessage) {
                        Log.e(TAG, "shareFiles requestPublicViewUrl(), code={}, message={}", errorCode, errorMessage);
                        callback.onError(errorCode, errorMessage);
                    }

                    @Override
                    public void onRequestPublicViewUrlSuccess(String uuid, String revisionId, String url) {
                        Log.i(TAG, "shareFiles() done with download url = {}", url);
                        // Only the revision ID and URL are kept; the uuid argument does not go
                        // into ShareData.
                        ShareData data = new ShareData(revisionId, url);
                        callback.onCompleted(data);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "shareFolders() and loadBinder() failed with errorCode={}, message={}", i, s);
                int errorCode = ErrorCodeUtils.convertToSDKErrorCode(i);
                String errorMessage = ErrorCodeUtils.convertToSDKErrorMessage(errorCode);
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Lets the package's callback classes log under this class's tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Wraps each BinderFolder in a new FolderImpl, keeping order, and turns null into an empty
     * list. For example, two binder folders give a two-element list whose first item wraps the
     * first folder. It is package-visible because SubFoldersCallback uses it.
     */
    final List<Folder> toFolders(final List<BinderFolder> binderFolders) {
        List<Folder> folders = new ArrayList<Folder>();
        if (binderFolders != null) {
            for (BinderFolder binderFolder : binderFolders) {
                folders.add(new FolderImpl(binderFolder));
            }
        }
        return folders;
    }

    /**
     * Reverse of toFolders: unwraps each FolderImpl to its BinderFolder in order, and turns null
     * into an empty list.
     */
    private List<BinderFolder> toBinderFolders(final List<Folder> folders) {
        List<BinderFolder> binderFolders = new ArrayList<BinderFolder>();
        if (folders != null) {
            for (Folder folder : folders) {
                binderFolders.add(((FolderImpl)folder).getBinderFolder());
            }
        }
        return binderFolders;
    }
}
