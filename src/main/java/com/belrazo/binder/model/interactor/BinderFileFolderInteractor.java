package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.sdk.chat.controller.OnCustomChatContentListener;

import java.util.List;

/** A binder's files, folders, pages and signature files. */
public interface BinderFileFolderInteractor extends Interactor {
    interface OnBinderFilePageCallback {
        void onBinderFilesCreated(List<BinderFile> files);

        void onBinderFilesUpdated(List<BinderFile> files);

        void onBinderFilesDeleted(List<BinderFile> files);

        void onBinderFileOrderUpdated(BinderFolder folder);

        void onBinderPagesCreated(List<BinderPage> pages);

        void onBinderPagesUpdated(List<BinderPage> pages);

        void onBinderPagesDeleted(List<BinderPage> pages);

        void onBinderPageOrderUpdated();
    }

    interface OnBinderFileFolderCallback extends OnBinderFilePageCallback {
        void onBinderFoldersCreated(List<BinderFolder> folders);

        void onBinderFoldersUpdated(List<BinderFolder> folders);

        void onBinderFoldersDeleted(List<BinderFolder> folders);
    }

    interface OnSignatureFileCallback {
        void onSignatureFilesCreated(List<SignatureFile> files);

        void onSignatureFilesUpdated(List<SignatureFile> files);

        void onSignatureFilesDeleted(List<SignatureFile> files);
    }

    void init(BinderObject binder, OnBinderFilePageCallback callback, OnSignatureFileCallback signatureCallback);

    void setCustomChatContentListener(OnCustomChatContentListener listener);

    void subscribeSubFolders(BinderFolder parent, Interactor.Callback<List<BinderFolder>> callback);

    void subscribeSubFiles(BinderFolder folder, Interactor.Callback<List<BinderFile>> callback);

    void subscribeSignatureFiles(Interactor.Callback<List<SignatureFile>> callback);

    void createFolder(String name, BinderFolder parent, Interactor.Callback<BinderFolder> callback);

    void renameFolder(BinderFolder folder, String name, Interactor.Callback<Void> callback);

    void deleteFolder(BinderFolder folder, boolean withFiles, Interactor.Callback<Void> callback);

    void renameFile(BinderFile file, String name, Interactor.Callback<Void> callback);

    void deleteFiles(List<BinderFile> files, Interactor.Callback<Void> callback);

    void cancelUploadingFile(BinderFile file, Interactor.Callback<Void> callback);

    void moveFiles(List<BinderFile> files, BinderFolder toFolder, UserBinder toBinder, Interactor.Callback<Void> callback);

    void copyFiles(List<BinderFile> files, UserBinder toBinder, BinderFolder toFolder, boolean keepAnnotations,
                   boolean keepComments, String newBinderName, Interactor.Callback<List<BinderFile>> callback);

    void rotateFile(BinderFile file, long degrees);

    void rotatePages(List<BinderPage> pages, long degrees);

    void requestPublicViewUrl(BinderFile file, OnRequestPublicViewUrlCallback callback);

    void requestPublicViewUrl(BinderFolder folder, OnRequestPublicViewUrlCallback callback);

    void requestPublicViewUrl(List<BinderFolder> folders, OnRequestPublicViewUrlCallback callback);

    void requestPublicViewUrl(List<BinderFile> files, List<BinderPage> pages, OnRequestPublicViewUrlCallback callback);

    void emailPublicViewUrl(List<BinderFolder> folders, List<BinderFile> files, List<BinderPage> pages,
                            List<String> emails, String message, Interactor.Callback<Void> callback);

    void cleanup();
}
