/*
 * Subscribes to the binder's pages collection. The first list goes to the caller and later changes
 * go to the listener from init. Both are narrowed to one signature file, when one is given, by
 * matching each page's "file" property. While local mode is on, change batches are dropped, but
 * the first list still reaches the caller. Subscription ids are kept so cleanup can unregister
 * them.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.isdk.MxBinderSdk;

import java.util.ArrayList;
import java.util.List;

/** Pages are items ("pages") of the binder that name their file. */
public class PageViewInteractorImpl implements PageViewInteractor {
    private final MxBinderSdk sdk = SdkFactory.getBinderSdk();
    /**
     * Listener ids from ItemRequests.subscribe, unregistered and cleared by cleanup.
     */
    private final List<String> subscriptions = new ArrayList<>();
    private BinderObject binder;
    private BinderFileFolderInteractor.OnBinderFilePageCallback callback;
    /**
     * Read by every change handler when a batch arrives, so toggling it affects subscriptions that
     * already exist.
     */
    private boolean localMode;

    @Override
    public void init(BinderObject binder, BinderFileFolderInteractor.OnBinderFilePageCallback callback) {
        this.binder = binder;
        this.callback = callback;
    }

    /** The pages of the signature file, or of the whole binder when it is null. */
    @Override
    public void subscribePages(final SignatureFile signatureFile, final Interactor.Callback<List<BinderPage>> result) {
        // The first list reaches the caller filtered by of. A null result is skipped on both
        // success and error.
        subscriptions.add(ItemRequests.subscribe(BinderPage.class, binder.getObjectId(), "pages",
                new Interactor.Callback<List<BinderPage>>() {
                    @Override
                    public void onCompleted(List<BinderPage> pages) {
                        if (result != null) {
                            result.onCompleted(of(signatureFile, pages));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (result != null) {
                            result.onError(errorCode, message);
                        }
                    }
                }, (created, updated, deleted) -> {
                    // The listener is skipped after cleanup or while local mode is on; the batch
                    // is not kept for later.
                    if (callback == null || localMode) {
                        return;
                    }
                    // A batch with no pages of the chosen file fires nothing, and each non-empty
                    // list is forwarded on its own.
                    if (!of(signatureFile, created).isEmpty()) {
                        callback.onBinderPagesCreated(of(signatureFile, created));
                    }
                    if (!of(signatureFile, updated).isEmpty()) {
                        callback.onBinderPagesUpdated(of(signatureFile, updated));
                    }
                    if (!of(signatureFile, deleted).isEmpty()) {
                        callback.onBinderPagesDeleted(of(signatureFile, deleted));
                    }
                }));
    }

    private List<BinderPage> of(SignatureFile file, List<BinderPage> pages) {
        // A null file returns the input list itself, not a copy, so the whole binder's pages pass
        // through.
        if (file == null) {
            return pages;
        }
        List<BinderPage> result = new ArrayList<>();
        for (BinderPage page : pages) {
            // file.getId() is the receiver, so a page whose "file" property reads as null is left
            // out. Input order is kept.
            if (file.getId().equals(sdk.getPropertyStringValue(page.getObjectId(), page.getId(), "file"))) {
                result.add(page);
            }
        }
        return result;
    }

    @Override
    public void createTodo(String name, List<String> mentionedUserIds, Interactor.Callback<BinderTodo> result) {
        // Delegates to a fresh to-do list interactor for the same binder, given no listener, and
        // passes null as createTodo's second argument.
        BinderTodoListInteractor todos = new BinderTodoListInteractorImpl();
        todos.init(binder, null);
        todos.createTodo(name, null, mentionedUserIds, result);
    }

    /** In local mode the viewer keeps its own state and hears no page changes. */
    @Override
    public void setLocalMode(boolean localMode, Interactor.Callback<Void> result) {
        // Takes effect on the next change batch and completes the result at once.
        this.localMode = localMode;
        if (result != null) {
            result.onCompleted(null);
        }
    }

    @Override
    public void cleanup() {
        // Unregisters each stored listener id and clears the list. Nulling callback makes later
        // batches return before reaching the listener.
        for (String id : subscriptions) {
            sdk.unregisterSubscribeListener(id);
        }
        subscriptions.clear();
        callback = null;
    }
}
