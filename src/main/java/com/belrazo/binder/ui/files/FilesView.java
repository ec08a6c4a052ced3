/*
 * Declares what a binder's files screen must show when its presenter calls it. This covers a full
 * list load, incremental per-kind change notices, outcomes of copy, move, public-link and download
 * requests, member and bot reloads, and error or footer display. Every method returns void, so the
 * screen reports nothing back through this interface.
 */
package com.belrazo.binder.ui.files;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * The files screen of a binder, as FilesPresenterImpl drives it.
 */
public interface FilesView extends MvpView {
    void addPageButtonClicked();

    void beforeFolderOpened(BinderFolder folder);

    void cancelButtonPressed();

    void navigateTo(BinderFolder folder);

    /**
     * Folders and files come as separate lists, along with two signature flags and a signature
     * update time. This loads the whole list, unlike the incremental notify methods below.
     */
    void setListItems(List<BinderFolder> folders, List<BinderFile> files, boolean hasPendingSignatures,
                      boolean hasSignatureToSign, long latestSignatureUpdateTime);

    /**
     * Both the folder being left and the folder now shown are passed, so the screen can compare
     * them.
     */
    void notifyFolderChanged(BinderFolder previousFolder, BinderFolder currentFolder);

    /**
     * The folder and file notices come in added, updated and deleted forms, each carrying only the
     * changed items of its own kind.
     */
    void notifyFolderItemsAdded(List<BinderFolder> folders);

    void notifyFolderItemsUpdated(List<BinderFolder> folders);

    void notifyFolderItemsDeleted(List<BinderFolder> folders);

    void notifyFilesItemsAdded(List<BinderFile> files);

    void notifyFilesItemsUpdated(List<BinderFile> files);

    void notifyFilesItemsDeleted(List<BinderFile> files);

    void notifyFilesOrderUpdated();

    void notifyPagesItemsDeleted(List<BinderPage> pages);

    void onSignatureFilesDeleted(List<SignatureFile> files);

    void onFileCopySuccess(UserBinder binder);

    void onFileCopyFailed();

    void onFileMoveSuccess(UserBinder binder);

    void onFileMoveFailed();

    /**
     * The success callback has three overloads, chosen by what was shared: a folder, a file, or a
     * list of items. Each one gets the view, picture and download URLs.
     */
    void onFileFolderRequestPublicViewUrlSuccess(BinderFolder folder, String viewUrl, String pictureUrl, String downloadUrl);

    void onFileFolderRequestPublicViewUrlSuccess(BinderFile file, String viewUrl, String pictureUrl, String downloadUrl);

    void onFileFolderRequestPublicViewUrlSuccess(List<?> items, String viewUrl, String pictureUrl, String downloadUrl);

    /**
     * The failure overloads match the success ones by item kind and carry an error code and
     * message.
     */
    void onFileFolderRequestPublicViewUrlFailed(BinderFolder folder, int errorCode, String message);

    void onFileFolderRequestPublicViewUrlFailed(BinderFile file, int errorCode, String message);

    void onFileFolderRequestPublicViewUrlFailed(List<?> items, int errorCode, String message);

    void onRequestDownloadUrlSuccess(String url, String name);

    void onRequestDownloadUrlFailed(int errorCode, String message);

    void reloadBinderMembers(List<BinderMember> members);

    void reloadBots(List<Bot> bots);

    void showFileWasDeletedError();

    void showFooter(boolean show);

    void showGenericError();

    void updateViewsAfterRoleChange();
}
