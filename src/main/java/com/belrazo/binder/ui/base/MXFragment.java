package com.belrazo.binder.ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the collaboration fragments; mRootView is the view that onCreateView inflated.
 */
public class MXFragment extends Fragment {
    protected View mRootView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }
}
