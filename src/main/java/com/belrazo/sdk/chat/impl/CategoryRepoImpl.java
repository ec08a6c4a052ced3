/*
 * Adapts a user-categories interactor, fetched from the InteractorFactory singleton on every call,
 * to the SDK's CategoryRepo contract. Create, delete, rename and fetch requests are forwarded to
 * the interactor. Each asynchronous result is turned back into SDK types: UserCategory entities
 * become CategoryImpl wrappers, and interactor error codes are mapped to SDK codes. Change events
 * flow the other way once a listener is registered through setOnChangedListener, which passes an
 * interactor callback to init. Clearing the listener or calling cleanup both end in the
 * interactor's cleanup. The class keeps no state of its own besides its log tag.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.UserCategory;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserCategoriesInteractor;
import com.belrazo.sdk.chat.model.Category;
import com.belrazo.sdk.chat.repo.CategoryRepo;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CategoryRepoImpl implements CategoryRepo {
    private static final String logTag = "CategoryRepoImpl";

    @Override
    public void cleanup() {
        // Cleanup runs only if the factory yields an interactor; the next line asks the factory
        // again rather than reusing the checked result.
        if (InteractorFactory.getInstance().makeUserCategoriesInteractor() != null) {
            InteractorFactory.getInstance().makeUserCategoriesInteractor().cleanup();
        }

        // Passing null takes the else branch of setOnChangedListener, which calls the interactor's
        // cleanup a second time after the call above.
        setOnChangedListener(null);
    }

    @Override
    public void createCategory(String name, final ApiCallback<Category> callback) {
        Log.i(logTag, "createCategory() called with name = {}, callback = {}", name, callback);

        // The callback is used without a null check in both outcomes, so callers must pass one; on
        // success the raw UserCategory is wrapped in a new CategoryImpl before being handed back.
        InteractorFactory.getInstance().makeUserCategoriesInteractor().createCategory(name,
                new Interactor.Callback<UserCategory>() {
                    @Override
                    public void onCompleted(UserCategory userCategory) {
                        Log.i(logTag, "createCategory() success.");
                        callback.onCompleted(new CategoryImpl(userCategory));
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.e(logTag, "createCategory() failed with errorCode = {}, errorMessage = {}",
                                errorCode, errorMessage);
                        // The interactor's own message is only logged; the caller's message is
                        // derived from the converted SDK code, so two interactor errors that map
                        // to the same SDK code give the caller identical messages.
                        int newErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        String newErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(newErrorCode);
                        callback.onError(newErrorCode, newErrorMessage);
                    }
                });
    }

    @Override
    public void deleteCategory(Category category, final ApiCallback<Void> callback) {
        // category.getName() is read for logging before anything else, so a null category fails
        // here with a NullPointerException before any request is made.
        Log.i(logTag, "deleteCategory() called with category = {}, callback = {}", category.getName(), callback);

        // The cast requires a CategoryImpl, such as one produced by createCategory,
        // fetchCategories or the change listener; any other Category implementation throws
        // ClassCastException.
        UserCategory userCategory = ((CategoryImpl) category).getUserCategory();
        InteractorFactory.getInstance().makeUserCategoriesInteractor().deleteCategory(userCategory,
                new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.i(logTag, "deleteCategory() success.");
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.e(logTag, "deleteCategory() failed with errorCode = {}, errorMessage = {}",
                                errorCode, errorMessage);
                        int newErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        String newErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(newErrorCode);
                        callback.onError(newErrorCode, newErrorMessage);
                    }
                });
    }

    @Override
    public void fetchCategories(final ApiCallback<List<Category>> callback) {
        Log.i(logTag, "getCategories() called");

        // A new list is created for each fetch and filled only inside the completion handler; the
        // caller receives this same instance.
        final List<Category> categories = new ArrayList<>();
        // The fetch goes through subscribeCategories; its completion list, converted by
        // toCategories, becomes the result, so a null list from the interactor reaches the caller
        // as an empty list, not an error.
        InteractorFactory.getInstance().makeUserCategoriesInteractor().subscribeCategories(
                new Interactor.Callback<List<UserCategory>>() {
                    @Override
                    public void onCompleted(List<UserCategory> userCategories) {
                        Log.i(logTag, "getCategories() success");
                        categories.addAll(toCategories(userCategories));
                        callback.onCompleted(categories);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.e(logTag, "getCategories() failed with errorCode = {}, errorMessage = {}",
                                errorCode, errorMessage);
                        int newErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        String newErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(newErrorCode);
                        callback.onError(newErrorCode, newErrorMessage);
                    }
                });
    }

    @Override
    public List<Category> getList() {
        // No synchronous snapshot is offered; categories are only available asynchronously, so
        // callers must use fetchCategories.
        throw new UnsupportedOperationException("Use API fetchCategories() instead.");
    }

    @Override
    public void setOnChangedListener(final BaseRepo.OnRepoChangedListener<Category> listener) {
        Log.i(logTag, "setOnChangedListener() called with listener = {}", listener);

        // A non-null listener is wired in by passing a fresh interactor callback to init; each of
        // the three events converts its UserCategory list and forwards it to the matching
        // onCreated, onDeleted or onUpdated method.
        if (listener != null) {
            InteractorFactory.getInstance().makeUserCategoriesInteractor().init(
                    new UserCategoriesInteractor.OnUserCategoryCallback() {
                @Override
                public void onUserCategoriesCreated(List<UserCategory> userCategories) {
                    Log.i(logTag, "CategoryEventListener onCategoriesCreated()");
                    listener.onCreated(toCategories(userCategories));
                }

                @Override
                public void onUserCategoriesDeleted(List<UserCategory> userCategories) {
                    Log.i(logTag, "CategoryEventListener onCategoriesDeleted()");
                    listener.onDeleted(toCategories(userCategories));
                }

                @Override
                public void onUserCategoriesUpdated(List<UserCategory> userCategories) {
                    Log.i(logTag, "CategoryEventListener onCategoriesUpdated()");
                    listener.onUpdated(toCategories(userCategories));
                }
            });
        } else {
            // Null unregisters by calling the interactor's cleanup, the same step cleanup()
            // performs.
            InteractorFactory.getInstance().makeUserCategoriesInteractor().cleanup();
        }
    }

    @Override
    public void updateCategoryName(Category category, String newName, final ApiCallback<Void> callback) {
        Log.i(logTag, "updateCategoryName() called with new name = {}, callback = {}", newName, callback);

        // Same CategoryImpl precondition as deleteCategory; the log line above does not touch
        // category, so a null category first fails here when getUserCategory is called on it.
        UserCategory userCategory = ((CategoryImpl) category).getUserCategory();
        InteractorFactory.getInstance().makeUserCategoriesInteractor().updateCategory(userCategory,
                newName, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.i(logTag, "updateCategoryName() success.");
                callback.onCompleted(null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(logTag, "updateCategoryName() failed with errorCode = {}, errorMessage = {}",
                        errorCode, errorMessage);
                int newErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                String newErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(newErrorCode);
                callback.onError(newErrorCode, newErrorMessage);
            }
        });
    }

    /**
     * Wraps each UserCategory in a new CategoryImpl, keeping order: two entities give a
     * two-element list, and null input gives an empty list rather than null, so callers and
     * listeners never receive null.
     */
    private List<Category> toCategories(List<UserCategory> userCategories) {
        List<Category> categories = new ArrayList<>();
        if (userCategories == null) {
            return categories;
        }

        for (UserCategory userCategory : userCategories) {
            categories.add(new CategoryImpl(userCategory));
        }

        return categories;
    }
}
