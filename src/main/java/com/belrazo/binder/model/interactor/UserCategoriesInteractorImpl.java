/*
 * Keeps the user's categories as items of the user's object through ItemRequests.
 * subscribeCategories registers a single subscription and sends each change batch on to the
 * listener set by init. The other calls send one request each: create, UPDATE_ITEM or DELETE_ITEM.
 * cleanup removes the subscription and the listener.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserCategory;

import java.util.List;

/** Categories are items of the user's object; a binder's category is a value of its user board. */
public class UserCategoriesInteractorImpl implements UserCategoriesInteractor {
    /**
     * Null before init and after cleanup. Change batches that arrive then are dropped.
     */
    private OnUserCategoryCallback callback;
    /**
     * Id of the one live subscription, or null when there is none.
     */
    private String subscriptionId;

    @Override
    public void init(OnUserCategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void subscribeCategories(Interactor.Callback<List<UserCategory>> result) {
        // Drops any earlier subscription first, so repeated calls never leave two listeners
        // registered.
        cleanupSubscription();
        subscriptionId = ItemRequests.subscribe(UserCategory.class, SdkFactory.getBinderSdk().getUserId(), "categories",
                result, (created, updated, deleted) -> {
                    if (callback == null) {
                        return;
                    }
                    // Only non-empty lists are passed on. A batch with just two updated
                    // categories, for example, makes exactly one onUserCategoriesUpdated call.
                    if (!created.isEmpty()) {
                        callback.onUserCategoriesCreated(created);
                    }
                    if (!updated.isEmpty()) {
                        callback.onUserCategoriesUpdated(updated);
                    }
                    if (!deleted.isEmpty()) {
                        callback.onUserCategoriesDeleted(deleted);
                    }
                });
    }

    @Override
    public void createCategory(String name, Interactor.Callback<UserCategory> result) {
        // A new category is an item of the user's own object, marked with kind categories like the
        // subscription above.
        ItemRequests.create(UserCategory.class, SdkFactory.getBinderSdk().getUserId(),
                ItemRequests.data("kind", "categories", "name", name), result);
    }

    @Override
    public void updateCategory(UserCategory category, String name, Interactor.Callback<Void> result) {
        // Renaming sends only the name field to the category's own object and item id.
        ItemRequests.send("UPDATE_ITEM", category.getObjectId(), category.getId(), ItemRequests.data("name", name),
                ItemRequests.done(result));
    }

    @Override
    public void deleteCategory(UserCategory category, Interactor.Callback<Void> result) {
        ItemRequests.send("DELETE_ITEM", category.getObjectId(), category.getId(), ItemRequests.data(),
                ItemRequests.done(result));
    }

    @Override
    public void assignToCategory(UserBinder binder, UserCategory category, Interactor.Callback<Void> result) {
        ItemRequests.send("UPDATE_ITEM", binder.getObjectId(), binder.getId(),
                ItemRequests.data("category", category == null ? "" : category.getId()), ItemRequests.done(result));
    }

    private void cleanupSubscription() {
        // The null check makes repeated calls harmless.
        if (subscriptionId != null) {
            SdkFactory.getBinderSdk().unregisterSubscribeListener(subscriptionId);
            subscriptionId = null;
        }
    }

    @Override
    public void cleanup() {
        cleanupSubscription();
        // Clearing the listener after unsubscribing stops later change batches from reaching it.
        callback = null;
    }
}
