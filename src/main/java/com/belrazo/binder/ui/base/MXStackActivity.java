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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ActionBarView actionBar = new ActionBarView(this);
        actionBar.setVisibility(View.GONE);
        root.addView(actionBar);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String fragmentClass = getIntent().getStringExtra(UIDevice.EXTRA_FRAGMENT_CLASS);
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass);
        fragment.setArguments(getIntent().getBundleExtra(UIDevice.EXTRA_FRAGMENT_ARGS));
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
        if (fragment instanceof SimpleBarConfigurationFactory) {
            ((SimpleBarConfigurationFactory) fragment).getBarConfiguration(true).configure(actionBar);
            actionBar.setVisibility(View.VISIBLE);
        }
    }
}
