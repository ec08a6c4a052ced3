package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen metrics, and the "adaptive UI": a fragment shown full screen in a host activity.
 */
public class UIDevice {
    /** Intent extras of the host activity: the fragment class to show and its arguments. */
    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";
    public static final String EXTRA_FRAGMENT_ARGS = "fragment_args";

    private UIDevice() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    /** Opens the fragment class in the given host activity. */
    public static void showAdaptiveUI(Context context, Class<?> hostActivity, String fragmentClassName, Bundle args) {
        Intent intent = new Intent(context, hostActivity);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClassName);
        intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the activity that shows an adaptive UI. */
    public static void destroyAdaptiveUI(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static class ScreenSize {
        public final float width;
        public final float height;

        public ScreenSize(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }
}
