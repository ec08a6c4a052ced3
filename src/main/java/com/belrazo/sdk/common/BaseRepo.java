package com.belrazo.sdk.common;

import java.util.List;

/** A list kept up to date from the server, reporting its changes. */
public interface BaseRepo<T> {
    interface OnRepoChangedListener<T> {
        void onCreated(List<T> items);

        void onUpdated(List<T> items);

        void onDeleted(List<T> items);
    }

    List<T> getList();

    void setOnChangedListener(OnRepoChangedListener<T> listener);

    void cleanup();
}
