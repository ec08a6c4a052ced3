/*
 * Handles the result of creating a signature element in ImagePagePresenterImpl.createElement and
 * continues the chain that follows. It first maps the view's local id to the new server id. In
 * sign stage 1, with no signee recorded, it assigns the element through AssignSignatureCallback;
 * in sign stage 4 it assigns and then signs through SignElementCallback. Its fields keep the
 * original request so the later callbacks can reach the presenter, svgTag, resource names and
 * paths, and the caller's callback.
 */
package com.belrazo.binder.ui.page.image;

import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.util.Log;

import java.util.List;

class SignatureElementCallback implements Interactor.Callback<BinderPageElement> {
    final ImagePagePresenterImpl presenter;
    final String localId;
    final UserObject assignee;
    /**
     * Untyped lists whose first entries are the resource name and path used for upload or signing.
     */
    final List names;
    final String svgTag;
    final List paths;
    final Interactor.Callback callback;

    SignatureElementCallback(ImagePagePresenterImpl presenter, String localId, UserObject assignee, List names, String svgTag, List paths, Interactor.Callback callback) {
        this.presenter = presenter;
        this.localId = localId;
        this.assignee = assignee;
        this.names = names;
        this.svgTag = svgTag;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    public void onCompleted(BinderPageElement element) {
        Log.i(ImagePagePresenterImpl.TAG, "createSignatureElement() - onCompleted called with: response = {}", element);
        if (presenter.view != null) {
            presenter.view.idMap(localId, element.getId());
        }
        final String id = element.getId();
        final BinderSignatureElement signatureElement = element.toSignatureElement();
        // In stage 1, a signee already recorded for this server id skips assignment. Since the
        // stage isn't 4, nothing more is sent and callback is completed.
        if (AnnotationDataMgr.getInstance().getSignStage() == 1 && AnnotationDataMgr.getInstance().getSignee(id) == null) {
            // no signee yet, assign one
            if (assignee != null && !TextUtils.isEmpty(assignee.getId())) {
                presenter.interactor.assignSignatureElementTo(element, assignee,
                        new AssignSignatureCallback(this, id, element, signatureElement));
            } else {
                // Without an assignee id the chain stops here and the caller's callback is
                // completed.
                Log.e(ImagePagePresenterImpl.TAG, "Assignee should not be null");
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }
        } else {
            // assign to signee and then sign element
            if (AnnotationDataMgr.getInstance().getSignStage() == 4) {
                String name = null;
                if (names != null && names.size() > 0) {
                    name = (String) names.get(0);
                }

                String path = null;
                if (paths != null && paths.size() > 0) {
                    path = (String) paths.get(0);
                }
                final BinderSignatureElement elementToSign = element.toSignatureElement();
                // The local signed status is looked up by the view's local id, not by the new
                // server id.
                elementToSign.setLocalSigned(AnnotationDataMgr.getInstance().isLocalSignStatus(localId));
                presenter.interactor.assignSignatureElementTo(elementToSign, assignee, new SignElementCallback(this, elementToSign, name, path, id));
            } else if (callback != null) {
                callback.onCompleted(null);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(ImagePagePresenterImpl.TAG, "createSignatureElement() - onError called with: errorCode = {}, message = {}", errorCode, errorMessage);
        presenter.showError(errorCode, errorMessage, callback);
    }
}
