/*
 * Continues the sign stage 1 creation chain once the element has been assigned. It records the
 * assignee as the element's signee in AnnotationDataMgr, so later getSignee(id) calls find one,
 * and lets the view recheck the signee. It then uploads the first resource, or completes at once
 * when there is none.
 */
package com.belrazo.binder.ui.page.image;

import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.util.Log;

class AssignSignatureCallback implements Interactor.Callback<Void> {
    final SignatureElementCallback context;
    final String id;
    final BinderPageElement element;
    final BinderSignatureElement signatureElement;

    AssignSignatureCallback(SignatureElementCallback context, String id, BinderPageElement element, BinderSignatureElement signatureElement) {
        this.context = context;
        this.id = id;
        this.element = element;
        this.signatureElement = signatureElement;
    }

    @Override
    public void onCompleted(Void response) {
        AnnotationDataMgr.getInstance().setSignee(id, context.assignee);
        if (context.presenter.view != null) {
            context.presenter.view.checkSigneeHasElement(element);
        }
        Log.i(ImagePagePresenterImpl.TAG, "assignSignatureElementTo() - onCompleted() called with: response = {}", element);
        if (context.names != null && !context.names.isEmpty()) {
            // The caller's callback is handed straight to the upload, so its outcome reaches the
            // caller without passing through showError. paths must have an entry whenever names
            // does.
            context.presenter.interactor.uploadSignatureElementResource(signatureElement, context.svgTag,
                    (String) context.names.get(0), (String) context.paths.get(0), false, context.callback);
        } else {
            if (context.callback != null) {
                context.callback.onCompleted(null);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(ImagePagePresenterImpl.TAG, "assignSignatureElementTo() - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
        context.presenter.showError(errorCode, errorMessage, context.callback);
    }
}
