package com.evrizo.mobile.android;

import com.evrizo.mobile.android.ui.ActivityInjector;

/**
 * Base of the activity-level component.
 */
public abstract class ActivityComponentBase implements ActivityInjector, dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
