/*
 * Lists the feeds that mention the user by connecting the mentions interactor to the inherited
 * item list. The interactor is initialised with the current user and subscribed with the listener
 * from listed() once the view exists. It is cleaned up in onDestroyView, ahead of the base class
 * teardown.
 */
package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.view.View;

import com.belrazo.binder.model.interactor.MentionsInteractor;
import com.belrazo.binder.model.interactor.MentionsInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.ItemListFragment;
import com.belrazo.sdk.R;

/** The feeds that mention the user (the "entity" argument); a row opens its chat. */
public class MentionsFragment extends ItemListFragment {
    private final MentionsInteractor interactor = new MentionsInteractorImpl();

    @Override
    protected String getTitle() {
        return ApplicationDelegate.getString(R.string.Mentions);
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
