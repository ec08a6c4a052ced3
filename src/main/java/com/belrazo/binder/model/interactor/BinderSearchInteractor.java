package com.belrazo.binder.model.interactor;

import java.util.List;
import com.belrazo.binder.model.entity.*;
import com.belrazo.binder.model.entity.EntityBase;

public interface BinderSearchInteractor extends Interactor {
    <T extends EntityBase> void search(String keyword, T entity, OnSearchCallback onsearchCallback);
    <T extends EntityBase> void search(String keyword, T entity, int fromIndex, int size, OnSearchCallback onsearchCallback);
    interface OnSearchCallback {
        void onSearchRequestFailed(int errorCode, String message);

        void onSearchRequestSuccess(List<BinderFeed> feeds, List<BinderPage> pages, List<BinderFile> files,
                                    List<BinderTodo> todos, String keyword);
    }
}
