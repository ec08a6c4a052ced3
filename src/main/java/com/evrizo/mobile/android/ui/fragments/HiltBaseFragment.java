/*
 * Gives subclasses a lazily created component manager, a wrapped context and injection that runs
 * once per instance, all driven by attachment. On attach, the context wrapper is built from the
 * host context. Then injectFragment casts Y() to SelectionListener and passes it UnsafeCasts.unsafeCast(this),
 * cast to MenuFragment. getContext, onGetLayoutInflater and the view-model factory all go through
 * that wrapper or manager.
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

abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContextWrapper;
    private boolean disableContextFix;
    /**
     * Volatile so the unlocked null check in getComponentManager sees a fully assigned manager
     * written by another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Both onAttach overloads can run for one attachment; this flag keeps injection to the first
     * call.
     */
    private boolean injected = false;

    public HiltBaseFragment() {
        super();
    }

    private void initializeComponentContext() {
        // Built once; later calls keep the first wrapper and the first computed value of
        // disableContextFix.
        if (componentContextWrapper == null) {
            componentContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager()
    {
        // Double-checked locking: only the first caller that still finds it null while holding
        // componentLock creates the manager.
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
            ((com.evrizo.mobile.android.ui.fragments.SelectionListener) generatedComponent()).setSelectionListener(
                (com.evrizo.mobile.android.ui.fragments.MenuFragment) UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public Context getContext() {
        // disableContextFix is false until the wrapper is first built, so a fragment with no host
        // context returns null here instead of building a wrapper.
        if (super.getContext() == null && !disableContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
        // Views inflated through this fragment get the context returned by FragmentComponentManager.createContextWrapper rather than
        // the inflater's original one.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @CallSuper
    @TargetApi(23)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContextWrapper = this.componentContextWrapper;
        // The condition given to Preconditions.checkState is true only on the first attach or when FragmentComponentManager.findActivity of the
        // stored wrapper is this same activity.
        Preconditions.checkState(componentContextWrapper == null || FragmentComponentManager.findActivity(componentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        injectFragment();
    }
}
