/*
 * Declares what a page viewer needs from one binder: the page list, optionally narrowed to one
 * signature file, creating a to-do, and a local mode that pauses change delivery. init supplies
 * the binder and listener, and cleanup ends the subscriptions.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.SignatureFile;

import java.util.List;

/** The pages a page viewer shows. */
public interface PageViewInteractor extends Interactor {
    void init(BinderObject binder, BinderFileFolderInteractor.OnBinderFilePageCallback callback);

    void subscribePages(SignatureFile signatureFile, Interactor.Callback<List<BinderPage>> callback);

    void createTodo(String name, List<String> mentionedUserIds, Interactor.Callback<BinderTodo> callback);

    void setLocalMode(boolean localMode, Interactor.Callback<Void> callback);

    void cleanup();
}
