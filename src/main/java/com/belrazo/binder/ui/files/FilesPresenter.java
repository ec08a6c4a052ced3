/*
 * Declares the actions a binder's files screen can ask of its presenter, which MvpPresenter ties
 * to a FilesView and a BinderObject: folder navigation, folder and file editing, rotation,
 * sharing, download URLs, declining a signature, copy and move, to-do creation, and three
 * yes-or-no capability checks.
 */
package com.belrazo.binder.ui.files;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.List;

/**
 * The actions of a binder's files screen.
 */
public interface FilesPresenter extends MvpPresenter<FilesView, BinderObject> {
    /**
     * Navigation takes three forms: open a given folder, reload the folder being shown, or go up
     * one level. The last two take no folder argument.
     */
    void openFolder(BinderFolder folder);

    void reloadCurrentFolder();

    void backToParentFolder();

    void createFolder(String name);

    void renameFolder(BinderFolder folder, String name);

    void deleteFolder(BinderFolder folder);

    void renameFile(BinderFile file, String name);

    void deleteFiles(List<BinderFile> files);

    void cancelUploadingFile(BinderFile file);

    void rotateFile(BinderFile file);

    void rotateFiles(List<BinderFile> files);

    void rotatePages(List<BinderPage> pages);

    void shareFolder(BinderFolder folder);

    void shareFile(BinderFile file);

    void shareFiles(List<BinderFile> files);

    void sharePages(List<BinderPage> pages);

    /**
     * The two share handlers return a boolean, while every other action here returns void.
     */
    boolean handleShareResource(String binderInviteMsg, String emailSubject, String emailInviteMsg);

    boolean handleShareResourceFailed(int errorCode, String errorMessage);

    /**
     * Two overloads. Both take the object path first; one then takes a single resource, the other
     * a list of pages plus the enableConvert flag.
     */
    void requestDownloadUrl(String objectPath, BinderResource resource);

    void requestDownloadUrl(String objectPath, List<BinderPage> pages, boolean enableConvert);

    void declineSign(SignatureFile file, String comment);

    void setCopiedFiles(List<BinderFile> files);

    void setMovedFiles(List<BinderFile> files);

    /**
     * The result, typed BinderTodo, comes back through the given Interactor callback rather than
     * as a return value.
     */
    void addTodoItem(String content, List<String> reminders, Interactor.Callback<BinderTodo> callback);

    void addTodoAttachments(BinderTodo todo, List<EntityBase> refs);

    boolean hasShareOption();

    boolean hasTodo();

    boolean hasCopyMoveToAnotherBinder();
}
