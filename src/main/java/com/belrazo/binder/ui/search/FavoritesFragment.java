package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.sdk.R;

/**
 * Placeholder of the user's Favorites screen: its title only. The "entity" argument names the
 * current user.
 */
public class FavoritesFragment extends MXFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(ApplicationDelegate.getString(R.string.Favorites));
        mRootView = title;
        return mRootView;
    }
}
