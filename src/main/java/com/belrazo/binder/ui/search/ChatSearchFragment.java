package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrazo.binder.ui.base.MXFragment;

/**
 * Placeholder of the search inside one chat: the chat's topic only (the "topic" argument), like the
 * Mentions and Favorites placeholders.
 */
public class ChatSearchFragment extends MXFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(getArguments() == null ? "" : getArguments().getString("topic"));
        mRootView = title;
        return mRootView;
    }
}
