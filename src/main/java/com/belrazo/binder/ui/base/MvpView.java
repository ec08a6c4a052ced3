package com.belrazo.binder.ui.base;

/**
 * What every collaboration screen shows while a presenter works.
 */
public interface MvpView {
    void showProgress();

    void hideProgress();

    void showError(String message);
}
