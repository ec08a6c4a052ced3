package com.belrazo.binder.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.util.UIDevice;

/**
 * Shows one fragment full screen: the class and arguments that UIDevice.showAdaptiveUI() put in
 * the intent.
 */
public class MXStackActivity extends MXActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String fragmentClass = getIntent().getStringExtra(UIDevice.EXTRA_FRAGMENT_CLASS);
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentClass);
            fragment.setArguments(getIntent().getBundleExtra(UIDevice.EXTRA_FRAGMENT_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
