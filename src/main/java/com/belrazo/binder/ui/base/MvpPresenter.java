package com.belrazo.binder.ui.base;

/**
 * A screen's presenter: initialize() with its data, then onViewCreate() with the view;
 * onViewDestroy() detaches the view and cleanup() releases the rest.
 */
public interface MvpPresenter<V, D> {
    void initialize(D data);

    void onViewCreate(V view);

    void onViewDestroy();

    void cleanup();
}
