/*
 * Base for a themed dialog fragment that gives it a per-instance component manager created lazily,
 * a wrapped context and a one-time member injection. Each onAttach overload builds the context
 * wrapper first and then calls injectOnce, which passes the result of UnsafeCasts.unsafeCast(this) to the object
 * returned by generatedComponent(). After that, getContext and onGetLayoutInflater hand out the wrapped context
 * instead of the host's.
 */
package com.evrizo.mobile.android.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evrizo.mobile.android.ui.fragments.ThemedDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltChatDetailBaseFragment extends ThemedDialogFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Captured together with the wrapper from the context present at that moment; getContext checks
   * it once super.getContext() has become null.
   */
  private boolean contextAvailable;

  /**
   * Volatile so that the double-checked creation in getComponentManager gives other threads a
   * fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector call, so a repeated attach skips injection even if the first call did
   * not complete.
   */
  private boolean injected = false;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((ChatDetailFragmentInjector) generatedComponent()).inject((AddParticipantsDialogFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null only when there is no underlying context and none was available when the
    // wrapper was first made; otherwise it builds the wrapper if needed and returns it.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater cloned = super.onGetLayoutInflater(savedInstanceState);
    return cloned.cloneInContext(FragmentComponentManager.createContextWrapper(cloned, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // The condition holds on the first attach, when no wrapper exists yet, or when FragmentComponentManager.findActivity of the
    // existing wrapper is this same activity; the message passed with it states the rule.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }
}
