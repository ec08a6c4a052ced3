/*
 * Creates a signature file for a signee known only by e-mail address. It stores the file in the
 * presenter, then adds the address as signee on the first page. SignFileForAssigneeCallback's
 * signee callback and error handler are used, so both kinds of signee finish and fail the same
 * way.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.util.Log;

/**
 * Same as SignFileForAssigneeCallback for a signee known only by e-mail address.
 */
class SignFileForEmailCallback implements Interactor.Callback<SignatureFile> {
    private final PagerPresenterImpl presenter;
    private final String email;
    private final boolean isAnnotated;

    SignFileForEmailCallback(PagerPresenterImpl presenter, String email, boolean isAnnotated) {
        this.presenter = presenter;
        this.email = email;
        this.isAnnotated = isAnnotated;
    }

    @Override
    public void onCompleted(SignatureFile signatureFile) {
        Log.i(PagerPresenterImpl.getLogTag(), "createSignatureFile - onCompleted: file={}, signNow={}", signatureFile, isAnnotated);
        // Set before the signee request, so the file stays the presenter's current one even if
        // that request fails.
        presenter.signatureFile = signatureFile;
        PageProfileInteractor pageHelper = new PageProfileInteractorImpl();
        pageHelper.init(signatureFile.getFirstPage(), null);
        // Only this overload differs from the assignee path: the signee is given by address.
        pageHelper.createSignee(email, SignFileForAssigneeCallback.signeeCallback(presenter, signatureFile));
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        SignFileForAssigneeCallback.onSignFileError(presenter, errorCode, errorMsg);
    }
}
