/*
 * Finishes creating a signature file meant for one user. On success it stores the file in the
 * presenter's signatureFile field and adds the user as a signee through a new
 * PageProfileInteractor set up on the file's first page. When that succeeds it hides progress,
 * refreshes the signer and reloads the file's pages. Both steps fail the same way: log the error,
 * then hide progress and show the message if a view is attached. SignFileForEmailCallback reuses
 * the static helpers.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.util.Log;

/**
 * Ends the creation of a signature file for a chosen user: the new file becomes the presenter's
 * current one, the user is added as its signee, and its pages are shown for placing the fields.
 */
class SignFileForAssigneeCallback implements Interactor.Callback<SignatureFile> {
    private final PagerPresenterImpl presenter;
    private final UserObject assignee;
    private final boolean isAnnotated;

    SignFileForAssigneeCallback(PagerPresenterImpl presenter, UserObject assignee, boolean isAnnotated) {
        this.presenter = presenter;
        this.assignee = assignee;
        this.isAnnotated = isAnnotated;
    }

    @Override
    public void onCompleted(final SignatureFile signatureFile) {
        // isAnnotated is only written to this log line.
        Log.i(PagerPresenterImpl.getLogTag(), "createSignatureFile - onCompleted: file={}, signNow={}", signatureFile, isAnnotated);
        // Set before the signee request, so the presenter keeps the new file even if adding the
        // signee fails.
        presenter.signatureFile = signatureFile;
        PageProfileInteractor pageHelper = new PageProfileInteractorImpl();
        pageHelper.init(signatureFile.getFirstPage(), null);
        pageHelper.createSignee(assignee, signeeCallback(presenter, signatureFile));
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        onSignFileError(presenter, errorCode, errorMsg);
    }

    /** Shows the sign file's pages once the signee is in, or the error. */
    static Interactor.Callback<BinderSignee> signeeCallback(final PagerPresenterImpl presenter, final SignatureFile signatureFile) {
        return new Interactor.Callback<BinderSignee>() {
            @Override
            public void onCompleted(BinderSignee signee) {
                // The view is null after the presenter's view is destroyed, so the UI steps are
                // skipped.
                if (presenter.view != null) {
                    presenter.view.hideProgress();
                    presenter.view.updateSigner();
                }
                // Runs with or without a view, so the presenter's pages are reloaded either way.
                presenter.reloadPages(signatureFile);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onSignFileError(presenter, errorCode, errorMsg);
            }
        };
    }

    static void onSignFileError(PagerPresenterImpl presenter, int errorCode, String errorMsg) {
        // The error is always logged. The UI only hears of it while a view is attached.
        Log.e(PagerPresenterImpl.getLogTag(), "createSignatureFile - onError: errorCode={}, message={}", errorCode, errorMsg);
        if (presenter.view != null) {
            presenter.view.hideProgress();
            presenter.view.showError(errorMsg);
        }
    }
}
