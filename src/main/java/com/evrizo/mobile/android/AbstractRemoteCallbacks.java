/*
 * Bodiless abstract type joining three interfaces so one subclass implements them all.
 */
package com.evrizo.mobile.android;

public abstract class AbstractRemoteCallbacks
        implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent {}
