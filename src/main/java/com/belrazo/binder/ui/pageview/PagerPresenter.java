/*
 * The page viewer's presenter: initialize binds it to a BinderObject and onViewCreate binds it to
 * a PagerView. It covers permission checks, sharing and download URLs, bookmarks, file and page
 * edits, position comments, web-note editing, password checks for locked files, and the e-sign
 * flow. That flow runs from creating a signature file through choosing signees and placing fields
 * to signing or declining. PagerView declares matching success and failure callbacks for the
 * share, download, copy, to-do and web-editor requests.
 */
package com.belrazo.binder.ui.pageview;

import android.os.Bundle;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.vo.BinderMemberPrivileges;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.List;

/**
 * The page viewer's actions on a binder's files and pages: sharing, bookmarks, comments, web notes,
 * password-protected PDFs and the e-sign flow.
 */
public interface PagerPresenter extends MvpPresenter<PagerView, BinderObject> {
    void reloadMentionList();

    BinderMemberPrivileges getBinderMemberPrivileges();

    boolean ownerHasDelegate();

    boolean hasAddFile();

    boolean hasCopyMoveToAnotherBinder();

    boolean hasShareOption();

    boolean hasTodo();

    boolean isPublicConversation();

    void preNavigateToFlow(EntityBase page, Bundle bundle, boolean startCmtAct);

    void preShowCommentCount(EntityBase page);

    boolean isClipSupported(BinderPage page);

    void shareFile(BinderFile mBinderFile);

    /**
     * PagerFragment calls this from its share button with the current page, which is null when the
     * file has no pages.
     */
    void sharePage(BinderPage page);

    void requestDownloadUrl(String url, BinderResource resource);

    void requestDownloadUrl(String url, List<BinderPage> pages, boolean isAnnotated);

    boolean handleShareResource(String downloadUrl, String title, String message);

    boolean handleShareResourceFailed(int errorCode, String errorMsg);

    /**
     * SignFileForAssigneeCallback receives this kind of user together with the annotation flag
     * once the signature file exists.
     */
    void createSignFile(EntityBase entity, boolean isAnnotated, UserObject user);

    void createTodo(String content, List<String> userIds, BinderPage page);

    void createTodo(String content, List<String> userIds, BinderFile file);

    /**
     * PagerFragment passes the opposite of the state it last received through
     * setBookmarkActivated.
     */
    void setBookmark(EntityBase page, boolean activated);

    /**
     * PagerFragment calls this every time it shows a page, before drawing it.
     */
    void checkBookmarkFlag(EntityBase page);

    /**
     * The fragment's delete button passes the whole file, not the current page.
     */
    void deleteFile(BinderFile file);

    void deleteSignFile();

    /**
     * PagerFragment only calls this with a trimmed, non-empty name.
     */
    void renameFile(BinderFile file, String newName);

    boolean hasAnnotationOnFile(EntityBase entityBase);

    /**
     * PagerFragment calls this from its rotate button.
     */
    void rotatePage(BinderPage page);

    void updatePositionComment(BinderPage page, BinderPositionComment cmt, float x, float y);

    void createPositionComments(BinderPage page, int t, int l, String content, String pageSource, long pageTs, List<String> mentions);

    void renamePage(BinderPage page, String newName);

    /**
     * Called from the fragment's confirm dialog with the page that the dialog was built for.
     */
    void rotatePageConfirmed(BinderPage page);

    void selectClipFile();

    void updateWebNote(BinderPage page, String path);

    void editWebNote(BinderPage page);

    void lockWebEditor(BinderPage page, String content, boolean lock);

    void startSignWithAnnotation(EntityBase file, boolean withAnnotation);

    void setLocalMode(boolean localMode);

    /**
     * SignFileForAssigneeCallback and SignFileForEmailCallback call this once the signee has been
     * added, even when no view is attached.
     */
    void reloadPages(SignatureFile signatureFile);

    SignatureFile getCurrentSignFile();

    void createSignFile(EntityBase entity);

    void doneAssignField();

    void declineSign(SignatureFile file, String reason);

    void setSignColors(String[] signFieldColors, String[] signFieldHandlerColors);

    /**
     * The result comes only through the callback, which carries no value.
     */
    void initSign(SignatureFile signatureFile, Interactor.Callback<Void> callback);

    void downloadMySignature();

    void downloadMyInitials();

    String getMyInitials();

    String getMySignature();

    void getSigneeElements(SignatureFile signatureFile, String[] signFieldColors, String[] signFieldHandlerColors);

    void resetSignedElements();

    boolean isDelegateOrOwner();

    boolean isSignSupported(EntityBase entityBase);

    boolean isSignFileDeclined();

    void sumbitSigneeViewTime();

    boolean isAllElementSigned(String signedElementId);

    void onSignConfirm(BinderFile file);

    BinderSignatureElement getNextSignElement(String currentElementId);

    BinderSignatureElement getPrevSignElement(String currentElementId);

    BinderPage getPageByElement(BinderSignatureElement element);

    int getSignedElementCount();

    void validatePassword(BinderFile file, String pwd);

    void checkLockedFile(BinderFile file);

    /**
     * PagerFragment reads this in updateViewsAfterRoleChange to enable rotate, rename and delete.
     */
    boolean canWrite();

    List<BinderSignee> getAssigneeList();

    boolean checkCanDoneAssignField();

    void reorderSignees(List<BinderSignee> signees);
}
