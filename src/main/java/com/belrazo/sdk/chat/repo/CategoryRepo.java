/*
 * Declares the user's chat categories as a repo. Fetch, create, rename and delete run
 * asynchronously through ApiCallback, while getList and setOnChangedListener restate the BaseRepo
 * members for the current list and its change reports.
 */
package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.chat.model.Category;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import java.util.List;

public interface CategoryRepo extends BaseRepo<Category> {
    void cleanup();
    void createCategory(String name, ApiCallback<Category> callback);
    void deleteCategory(Category category, ApiCallback<Void> callback);
    void fetchCategories(ApiCallback<List<Category>> callback);
    List<Category> getList();
    void setOnChangedListener(BaseRepo.OnRepoChangedListener<Category> listener);
    void updateCategoryName(Category category, String newName, ApiCallback<Void> callback);
}
