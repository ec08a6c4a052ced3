/*
 * Runs after a sign stage 4 element has been assigned. It signs the element with the first name
 * and path from the creation request, either of which may be null, and passes the result to
 * SignElementResultCallback.
 */
package com.belrazo.binder.ui.page.image;

import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

class SignElementCallback implements Interactor.Callback<Void> {
    final SignatureElementCallback context;
    final BinderSignatureElement element;
    final String name;
    final String path;
    final String id;

    SignElementCallback(SignatureElementCallback context, BinderSignatureElement element, String name, String path, String id) {
        this.context = context;
        this.element = element;
        this.name = name;
        this.path = path;
        this.id = id;
    }

    @Override
    public void onCompleted(Void response) {
        Log.i(ImagePagePresenterImpl.TAG, "assignSignatureElementTo() - onCompleted() called with: response = {}", response);
        // svgTag comes from the SignatureElementCallback that began the chain.
        context.presenter.interactor.signElement(element, context.svgTag, name, path, new SignElementResultCallback(this));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(ImagePagePresenterImpl.TAG, "assignSignatureElementTo() - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
        // A failed assignment ends the chain; signing is never attempted.
        context.presenter.showError(errorCode, errorMessage, context.callback);
    }
}
