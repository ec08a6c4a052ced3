/*
 * The screen side of the page viewer, which its presenter drives: navigation and title, bookmark
 * state, comment count, members and bots, role changes, sharing and download results, copy and
 * to-do results, web-note editing, locked PDFs, and each step of the e-sign flow.
 */
package com.belrazo.binder.ui.pageview;

import android.os.Bundle;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * The page viewer, as PagerPresenterImpl drives it.
 */
public interface PagerView extends MvpView {
    /**
     * PagerFragment returns null when the file has no pages.
     */
    EntityBase getCurrentPage();

    /**
     * PagerFragment ignores a page that is not in its own page list.
     */
    void jumpToPage(BinderPage page);

    void refreshTitle();

    void closeView();

    void showGenericError();

    void setCommentCount(long count);

    void hideCommentsView();

    /**
     * PagerFragment keeps this state and sends its opposite on the next bookmark tap.
     */
    void setBookmarkActivated(boolean activated);

    void reloadBinderMembers(List<BinderMember> members);

    void reloadBots(List<Bot> bots);

    void showBinderMemberPrivileges();

    /**
     * PagerFragment rereads canWrite here to enable or disable its edit buttons.
     */
    void updateViewsAfterRoleChange();

    void navigateToFlow(BinderFlow flow, Bundle bundle, boolean startCommentActivity);

    void navigateToFileSelector(Bundle bundle);

    void showFile(List<BinderFile> files);

    void sharePage(EntityBase page);

    void onPagePublicViewUrlRequestSuccess(BinderPage page, String viewUrl, String pictureUrl, String downloadUrl);

    void onPagePublicViewUrlRequestFailed(int errorCode, String message);

    void onResourcePublicViewUrlRequestSuccess(BinderFile file, String viewUrl, String pictureUrl, String downloadUrl);

    void onResourcePublicViewUrlRequestFailed(int errorCode, String message);

    void onRequestDownloadUrlSuccess(String url, String fileName);

    void onRequestDownloadUrlFailed(int errorCode, String message);

    void onBinderFileCopyRequestSuccess(UserBinder binder);

    void onBinderFileCopyRequestFailed(int errorCode, String message);

    void onBinderTodoRequestSuccess();

    void onBinderTodoRequestFailed(int errorCode, String message);

    void showRotatePageConfirm(BinderPage page);

    void openWebEditor(BinderPage page, String content);

    void onLockWebEditorSuccess(BinderPage page, String content);

    void onLockWebEditorFailed(int errorCode, String message);

    void showValidatingPassword(BinderFile file);

    void showInvalidPassword(BinderFile file);

    void openPdf(BinderFile file, String path, String password);

    void showFileWasDeletedError(SignatureFile file);

    void setSignFileName(SignatureFile file);

    void showPagesForSign(List<EntityBase> pages);

    void showSignOptionMenu();

    void toChooseSignee(SignatureFile file);

    void navigateToViewSignFileAfterAssignField(SignatureFile file, boolean isAnnotated);

    /**
     * The sign-file callbacks call this after hideProgress, once the signee has been added.
     */
    void updateSigner();

    void updateUIForSign(boolean signing);

    void doneAssignFieldsConfirmed();

    /**
     * PagerFragment leaves this and the other e-sign steps empty.
     */
    void doneSign();
}
