/*
 * Declares the user's binder categories: subscribe to them, create, rename and delete them, and
 * put a binder in a category. init sets the listener that receives batches of created, updated and
 * deleted categories.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserCategory;

import java.util.List;

/** The user's categories of binders. */
public interface UserCategoriesInteractor extends Interactor {
    interface OnUserCategoryCallback {
        void onUserCategoriesCreated(List<UserCategory> categories);

        void onUserCategoriesUpdated(List<UserCategory> categories);

        void onUserCategoriesDeleted(List<UserCategory> categories);
    }

    /**
     * This listener is separate from the callback passed to subscribeCategories, which gets the
     * one-off result.
     */
    void init(OnUserCategoryCallback callback);

    void subscribeCategories(Interactor.Callback<List<UserCategory>> callback);

    void createCategory(String name, Interactor.Callback<UserCategory> callback);

    void updateCategory(UserCategory category, String name, Interactor.Callback<Void> callback);

    void deleteCategory(UserCategory category, Interactor.Callback<Void> callback);

    void assignToCategory(UserBinder binder, UserCategory category, Interactor.Callback<Void> callback);

    void cleanup();
}
