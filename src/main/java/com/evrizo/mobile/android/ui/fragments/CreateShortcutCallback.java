/*
 * Observes a ShortcutsManager create call. An error shows a failure message, and completion makes
 * the fragment fetch its shortcuts again. onSubscribe and onNext ignore their arguments, so the
 * emitted shortcut itself is never used, and the fragment stays referenced for as long as the
 * subscription lives.
 */
package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;

import io.reactivex.rxjava3.disposables.Disposable;

import logging.Logger;
import io.reactivex.rxjava3.core.Observer;

/**
 * Callback when shortcut is created.
 */
class CreateShortcutCallback implements Observer<ShortcutDTO> {
    /**
     * Fragment using this class.
     */
    final PresenceFragment fragment;

    /**
     * Create callback.
     * @param fragment fragment to reference.
     */
    CreateShortcutCallback(PresenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(ShortcutDTO shortcutDTO) {

    }

    @Override
    public void onError(Throwable e) {
        Logger.debug("PresenceFragmentNew", "create fail");
        // getString needs the fragment to still be attached to a context when the error arrives.
        EvrizoAlertsManager.getInstance().showMessage(fragment.getString(R.string.failed_to_create_shortcut));
    }

    @Override
    public void onComplete() {
        // The list is fetched again rather than having the created shortcut inserted, so the rows
        // match what ShortcutsManager returns.
        fragment.refreshShortcuts();
        Logger.debug("PresenceFragmentNew", "create");
    }
}
