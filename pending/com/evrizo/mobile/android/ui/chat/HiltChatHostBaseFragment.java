/*
 * Base for a themed dialog fragment that gets a per-instance component manager created lazily, a
 * wrapped context and a one-time member injection. Both onAttach overloads build the context
 * wrapper and then call injectOnce, which casts Y() to ChatHostFragmentInjector and injects the
 * CreateEditGroupDialogFragment obtained from d_2.a(this). The wrapper is then what getContext and
 * the cloned layout inflater expose.
 */
package com.evrizo.mobile.android.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evrizo.mobile.android.ui.fragments.ThemedDialogFragment;

import yf.b_2;
import yf.c_2;
import yf.d_2;

public abstract class HiltChatHostBaseFragment extends ThemedDialogFragment implements b_2 {
  private ContextWrapper contextWrapper;

  /**
   * Computed alongside the wrapper; lets getContext return the wrapper even after
   * super.getContext() becomes null.
   */
  private boolean contextAvailable;

  /**
   * Volatile so the double-checked creation in getComponentManager gives other threads a fully
   * built manager.
   */
  private volatile vf.f_2 componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injection, so later attaches never inject again, even if the first injection did
   * not finish.
   */
  private boolean injected = false;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = vf.f_2.b(super.getContext(), this);
      contextAvailable = rf.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object Y() {
    return getComponentManager().Y();
  }

  public final vf.f_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Reached at most once per instance, inside the lock; an override can supply a different
   * manager.
   */
  protected vf.f_2 createComponentManager() {
    return new vf.f_2(this);
  }

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((ChatHostFragmentInjector) Y()).inject((CreateEditGroupDialogFragment) d_2.a(this));
    }
  }

  @Override
  public Context getContext() {
    // Gives null only when the underlying context is missing and none was present when the wrapper
    // was first built.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return uf.a_2.b(this, super.getDefaultViewModelProviderFactory());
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
    return cloned.cloneInContext(vf.f_2.c(cloned, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Holds on the first attach, when no wrapper exists, or when the existing wrapper's vf.f_2.d
    // result is this same activity.
    c_2.c(wrapper == null || vf.f_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }
}
