/*
 * Observes a ShortcutsManager update call in the same way as shortcut creation. An error shows the
 * update-failure message, and completion makes the fragment fetch its whole shortcut list again.
 * onSubscribe and onNext ignore their arguments, so the returned shortcut is not used directly,
 * and the fragment stays referenced for as long as the subscription lives.
 */
package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;

import io.reactivex.rxjava3.disposables.Disposable;

import logging.Logger;
import io.reactivex.rxjava3.core.Observer;

import org.jetbrains.annotations.NotNull;

/**
 * Callback to when shortcut is updated.
 */
class UpdateShortcutCallback implements Observer<ShortcutDTO> {
    /**
     * Fragment using this class.
     */
    final PresenceFragment fragment;

    /**
     * Create callback.
     * @param fragment fragment to reference.
     */
    UpdateShortcutCallback(PresenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(@NotNull Disposable disposable) {

    }

    @Override
    public void onNext(@NotNull ShortcutDTO shortcutDTO) {

    }

    @Override
    public void onError(@NotNull Throwable e) {
        Logger.debug("PresenceFragmentNew", "update fail");
        // getString needs the fragment to still be attached to a context when the error arrives.
        EvrizoAlertsManager.getInstance().showMessage(fragment.getString(R.string.failed_to_update_shortcut));
    }

    @Override
    public void onComplete() {
        // Fetching again replaces every row, so the edited shortcut is shown as ShortcutsManager
        // returns it.
        fragment.refreshShortcuts();
        Logger.debug("PresenceFragmentNew", "update");
    }
}
