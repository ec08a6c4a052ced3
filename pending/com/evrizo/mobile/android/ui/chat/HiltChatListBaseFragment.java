/*
 * Base for a fragment that gives it a per-instance component manager created lazily, a wrapped
 * context and a single member injection. Each onAttach overload first builds the context wrapper
 * and then runs injectOnce, which hands the ChatListFragment cast of d_2.a(this) to the injector
 * cast from Y(). The wrapper then replaces the host context in getContext and in the layout
 * inflater.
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

public abstract class HiltChatListBaseFragment extends BaseFragment implements b_2 {
  private ContextWrapper contextWrapper;

  /**
   * Recorded when the wrapper is built; lets getContext keep returning the wrapper after the
   * underlying context goes away.
   */
  private boolean contextAvailable;

  /**
   * Volatile because getComponentManager reads it outside the lock in its double-checked creation.
   */
  private volatile vf.f_2 componentManager;

  private final Object componentManagerLock = new Object();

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
   * Called at most once per instance, under the lock; subclasses may override it to supply another
   * manager.
   */
  protected vf.f_2 createComponentManager() {
    return new vf.f_2(this);
  }

  /**
   * The flag is set before injecting, so injection runs at most once per instance, across both
   * onAttach overloads.
   */
  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((ChatListFragment_GeneratedInjector) Y()).inject((ChatListFragment) d_2.a(this));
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
    // Clones the inflater into the context from vf.f_2.c, so views inflated for this fragment see
    // that context.
    return cloned.cloneInContext(vf.f_2.c(cloned, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Passes when no wrapper exists yet or when the existing wrapper was made for this same
    // activity, as vf.f_2.d reports.
    c_2.c(wrapper == null || vf.f_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }
}
