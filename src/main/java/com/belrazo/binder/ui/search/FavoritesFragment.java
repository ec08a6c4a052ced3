/*
 * Lists the user's favourites by wiring the favourites interactor to the inherited item list. When
 * the view is created, the interactor is initialised with the current user and subscribed with the
 * listener from listed(). When the view is destroyed, it is cleaned up before the base class tears
 * the view down.
 */
package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.view.View;

import com.belrazo.binder.model.interactor.FavoritesInteractor;
import com.belrazo.binder.model.interactor.FavoritesInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.ItemListFragment;
import com.belrazo.sdk.R;

/** The user's favourite feeds (the "entity" argument); a row opens its chat. */
public class FavoritesFragment extends ItemListFragment {
    private final FavoritesInteractor interactor = new FavoritesInteractorImpl();

    @Override
    protected String getTitle() {
        return ApplicationDelegate.getString(R.string.Favorites);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        interactor.init(currentUser(), null);
        interactor.subscribe(listed());
    }

    @Override
    public void onDestroyView() {
        interactor.cleanup();
        super.onDestroyView();
    }
}
