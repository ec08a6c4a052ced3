/*
 * Base for a themed dialog fragment that gives it a per-instance component manager created lazily,
 * a wrapped context and a one-time member injection. Each onAttach overload builds the context
 * wrapper first and then calls injectOnce, which passes the result of d_2.a(this) to the object
 * returned by Y(). After that, getContext and onGetLayoutInflater hand out the wrapped context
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

import yf.b_2;
import yf.c_2;
import yf.d_2;

public abstract class HiltChatDetailBaseFragment extends ThemedDialogFragment implements b_2 {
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
  private volatile vf.f_2 componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector call, so a repeated attach skips injection even if the first call did
   * not complete.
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
      ((ChatDetailFragment_GeneratedInjector) Y()).inject((AddParticipantsDialogFragment) d_2.a(this));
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
    // The condition holds on the first attach, when no wrapper exists yet, or when vf.f_2.d of the
    // existing wrapper is this same activity; the message passed with it states the rule.
    c_2.c(wrapper == null || vf.f_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }
}
