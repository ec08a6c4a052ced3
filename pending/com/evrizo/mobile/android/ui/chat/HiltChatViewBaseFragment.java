/*
 * Base for a fragment that supplies a per-instance component manager created lazily, a wrapped
 * context and a single member injection. On either onAttach overload it builds the context
 * wrapper, then injectOnce casts Y() to ChatViewFragmentInjector and passes it the
 * ChatViewFragment from d_2.a(this). From then on getContext and onGetLayoutInflater use the
 * wrapped context rather than the host's.
 */
package com.evrizo.mobile.android.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evrizo.mobile.android.ui.fragments.BaseFragment;

import yf.b_2;
import yf.c_2;
import yf.d_2;

public abstract class HiltChatViewBaseFragment extends BaseFragment implements b_2 {
  private ContextWrapper contextWrapper;

  /**
   * Taken from the context present when the wrapper was built; getContext returns null only if
   * this is false and no underlying context exists.
   */
  private boolean contextAvailable;

  /**
   * Volatile so the lock-free first read in getComponentManager never sees a partly built manager.
   */
  private volatile vf.f_2 componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector runs, so a second attach, or a retry after a failed injection, does
   * not inject again.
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

  protected vf.f_2 createComponentManager() {
    return new vf.f_2(this);
  }

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((ChatViewFragmentInjector) Y()).inject((ChatViewFragment) d_2.a(this));
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // ViewModels requested without an explicit factory go through the factory returned here.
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
    // The clone carries the context from vf.f_2.c, so layouts inflated here see it instead of the
    // host's.
    return cloned.cloneInContext(vf.f_2.c(cloned, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Holds on first attach, when no wrapper exists, or when vf.f_2.d of the existing wrapper
    // equals the new activity.
    c_2.c(wrapper == null || vf.f_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }
}
