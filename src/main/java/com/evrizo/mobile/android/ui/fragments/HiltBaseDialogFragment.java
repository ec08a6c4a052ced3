/*
 * Adds the same lazily built component manager, wrapped context and once-only injection to a
 * ThemedDialogFragment base. Attaching builds the wrapper from the host context, then
 * injectFragment casts Y() to ProfileViewFragmentInjector. It calls inject with UnsafeCasts.unsafeCast(this)
 * cast to ProfileViewFragment. If that object is not a ProfileViewFragment, the cast throws
 * ClassCastException during attach.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseDialogFragment extends ThemedDialogFragment implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContextWrapper;
    private boolean disableContextFix;
    /**
     * Read without the lock on the fast path, hence volatile; it is only written inside the
     * synchronized block.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Guards against injecting twice when both onAttach variants fire for the same attachment.
     */
    private boolean injected = false;

    public HiltBaseDialogFragment() {
        super();
    }

    private void initializeComponentContext() {
        if (componentContextWrapper == null) {
            // disableContextFix is computed from the same host context when the wrapper is first
            // made and is never recomputed.
            componentContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the component manager, creating it first under the lock if it does not
        // exist yet.
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager()
    {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager()
    {
        return new FragmentComponentManager(this);
    }

    protected void injectFragment()
    {
        if (!injected) {
            injected = true;
            ((ProfileViewFragmentInjector) generatedComponent()).inject(
                (ProfileViewFragment) UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public Context getContext() {
        // A null host context with the flag still false, its value before first wrapping, yields
        // null rather than a new wrapper.
        if (super.getContext() == null && !disableContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass default factory is handed to DefaultViewModelFactories.getFragmentFactory and that call's result is returned
        // instead.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @CallSuper
    @TargetApi(23)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContextWrapper = this.componentContextWrapper;
        // Passes Preconditions.checkState a condition that is true only when no wrapper exists yet or FragmentComponentManager.findActivity of the
        // stored wrapper equals this activity.
        Preconditions.checkState(componentContextWrapper == null || FragmentComponentManager.findActivity(componentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        injectFragment();
    }
}
