/*
 * Builds a vertical layout of a hidden ActionBarView over a fragment container, creates the named
 * fragment only when none was restored into that container, and shows the bar once the fragment
 * supplies a bar configuration. The container id is generated once and kept in the saved state, so
 * a recreated activity gives the container the same id and the fragment manager finds the restored
 * fragment there.
 */
package com.belrazo.binder.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.ActionBarView;

/**
 * Shows one fragment full screen: the class and arguments that UIDevice.showAdaptiveUI() put in
 * the intent. A fragment that configures its own bar gets an ActionBarView above it.
 */
public class MXStackActivity extends MXActivity {
    private static final String STATE_CONTAINER_ID = "container_id";
    private int mContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ActionBarView actionBar = new ActionBarView(this);
        actionBar.setVisibility(View.GONE);
        root.addView(actionBar);
        FrameLayout container = new FrameLayout(this);
        // A restored activity reuses the saved id; a fresh id would leave the restored fragment
        // without a matching container, and a second copy would be created.
        mContainerId = savedInstanceState != null ? savedInstanceState.getInt(STATE_CONTAINER_ID) : View.generateViewId();
        container.setId(mContainerId);
        // Height 0 with weight 1 lets the container take all the height the bar leaves.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        Fragment fragment = getSupportFragmentManager().findFragmentById(container.getId());
        if (fragment == null) {
            String fragmentClass = getIntent().getStringExtra(UIDevice.EXTRA_FRAGMENT_CLASS);
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass);
            fragment.setArguments(getIntent().getBundleExtra(UIDevice.EXTRA_FRAGMENT_ARGS));
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
        }
        // This also runs after a restore, because the bar is rebuilt with each new activity view;
        // the configuration is always requested with isPortrait true.
        if (fragment instanceof SimpleBarConfigurationFactory) {
            ((SimpleBarConfigurationFactory) fragment).getBarConfiguration(true).configure(actionBar);
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, mContainerId);
    }
}
