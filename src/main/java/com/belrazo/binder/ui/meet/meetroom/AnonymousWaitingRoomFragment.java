/*
 * Builds a single centred text view as the whole screen and picks its message from the fragment
 * arguments.
 */
package com.belrazo.binder.ui.meet.meetroom;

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
 * Tells the user that the meet can't be joined (argument "type" 2) or that it waits for the host.
 */
public class AnonymousWaitingRoomFragment extends MXFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER);
        Bundle args = getArguments();
        // No arguments, a missing type (read as 0) or any value other than 2 all show the waiting
        // text.
        boolean notAvailable = args != null && args.getInt("type") == 2;
        message.setText(ApplicationDelegate.getString(notAvailable ? R.string.Meet_not_available : R.string.Waiting_for_the_host));
        mRootView = message;
        return mRootView;
    }
}
