package com.belrazo.binder.ui.base;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

/**
 * Keeps the attached view in mView and forwards progress and errors to it while it is attached.
 */
public abstract class MvpPresenterBase<V extends MvpView, D> implements MvpPresenter<V, D> {
    protected V mView;

    @Override
    public abstract void initialize(D data);

    @Override
    public void onViewCreate(V view) {
        mView = view;
    }

    @Override
    public void onViewDestroy() {
        mView = null;
    }

    @Override
    public void cleanup() {
    }

    protected void showProgress() {
        if (mView != null) {
            mView.showProgress();
        }
    }

    protected void hideProgress() {
        if (mView != null) {
            mView.hideProgress();
        }
    }

    protected void showError(String message) {
        if (mView != null) {
            mView.showError(message);
        }
    }

    /**
     * A callback that only hides the progress when the request ends; an error is logged under the
     * given tag and shown.
     */
    protected <T> Interactor.Callback<T> getCallbackWithHideProgressOnly(Class<T> type, final String tag) {
        return new Interactor.Callback<T>() {
            @Override
            public void onCompleted(T response) {
                hideProgress();
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(tag, "onError: errorCode={}, message={}", errorCode, message);
                hideProgress();
                showError(message);
            }
        };
    }
}
