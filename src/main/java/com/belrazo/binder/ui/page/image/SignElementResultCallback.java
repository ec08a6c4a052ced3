/*
 * Finishes the sign stage 4 creation chain. After signing, it asks the view to reload the
 * element's resource only when both a name and a path were sent, then completes the caller's
 * callback. It reaches the presenter and callback through context.context, the
 * SignatureElementCallback that began the chain.
 */
package com.belrazo.binder.ui.page.image;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

class SignElementResultCallback implements Interactor.Callback<Void> {
    final SignElementCallback context;

    SignElementResultCallback(SignElementCallback context) {
        this.context = context;
    }

    @Override
    public void onCompleted(Void response) {
        Log.i(ImagePagePresenterImpl.TAG, "signElementOffline - onCompleted() called with: response = {}", response);
        if (context.context.presenter.view != null) {
            if (context.name != null && context.path != null) {
                context.context.presenter.view.loadResourceForElement(context.id);
            }
        }
        if (context.context.callback != null) {
            context.context.callback.onCompleted(null);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(ImagePagePresenterImpl.TAG, "signElementOffline - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
        // Signing errors go through showError, so the caller hears of them only while a view is
        // attached.
        context.context.presenter.showError(errorCode, errorMessage, context.context.callback);
    }
}
