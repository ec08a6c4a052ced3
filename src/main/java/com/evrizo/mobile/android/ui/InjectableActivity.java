/*
 * Base of the main screen: an activity whose content slides aside to show a menu on the left and
 * one on the right (SlidingMenu), and that Hilt injects through the activity component when its
 * context becomes available.
 */
package com.evrizo.mobile.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.slidingmenu.lib.SlidingMenu;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Subclasses get their Hilt activity component from here; inject casts this to
 * MainFragmentActivity, so that is the concrete class it serves.
 */
public abstract class InjectableActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

    /**
     * Created lazily by getComponentManager; the volatile field together with the lock makes
     * concurrent first calls create only one manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards inject so members are injected once, even if the context listener fires again.
     */
    private boolean injected = false;
    private SavedStateHandleHolder savedStateHandleHolder;
    private SlidingMenu slidingMenu;

    protected InjectableActivity() {
        // androidx fires this listener at the start of onCreate, so injection happens before the
        // code that follows super.onCreate.
        addOnContextAvailableListener(context -> inject());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An invalid holder is given this activity's default view-model creation extras; onDestroy
        // clears the holder again.
        savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
        if (savedStateHandleHolder.isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
        // The sliding menu exists only from here on, so subclasses must call setContentView after
        // super.onCreate.
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ActivityInjector) generatedComponent()).inject(UnsafeCasts.<MainFragmentActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory for the view models it provides, with the inherited factory as the
        // fallback for the rest.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with the sliding menu as parent, but not attached, keeps the layout root's
        // parameters; the view then goes through setContentView(View).
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        // The sliding menu, not the given view, becomes the activity's content.
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The layout params are dropped; the view is placed as in setContentView(View).
        setContentView(view);
    }

    /** Sets the left menu, shown behind the content when it slides to the right. */
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(layoutResID);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** Opens the left menu when the content shows, else shows the content. */
    public void toggle() {
        // true animates the slide.
        slidingMenu.toggle(true);
    }

    public void showContent() {
        // Animated; hides any open menu and shows the content.
        slidingMenu.showContent(true);
    }
}
