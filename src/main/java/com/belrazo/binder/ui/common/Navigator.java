/*
 * Maps screen codes to activity classes through a static table. ACTIVITY_HOME is resolved at call
 * time to the host app's launch activity. The call screens are opened by fragment class name in
 * the ACTIVITY_STACK activity through UIDevice.showAdaptiveUI.
 */
package com.belrazo.binder.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXStackActivity;
import com.belrazo.binder.ui.call.mxaudio.AudioCallFragment;
import com.belrazo.binder.ui.call.uc.PBXCallFragment;
import com.belrazo.binder.ui.call.uc.IncomingCallActivity;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.meet.model.Call;

/**
 * Where the collaboration screens lead: the activity behind each screen code, and the call
 * screens, which open in the fragment host activity.
 */
public class Navigator {
    /** The host app's own start screen. */
    public static final int ACTIVITY_HOME = 5;
    /** The activity that hosts a single fragment. */
    public static final int ACTIVITY_STACK = 8;
    /** The ring screen of an incoming phone call. */
    public static final int ACTIVITY_INCOMING_CALL = 17;

    /**
     * Filled once in the static block; codes not put there, apart from ACTIVITY_HOME, give null.
     */
    private static final SparseArray<Class<? extends Activity>> ACTIVITIES = new SparseArray<>();

    static {
        ACTIVITIES.put(ACTIVITY_STACK, MXStackActivity.class);
        ACTIVITIES.put(ACTIVITY_INCOMING_CALL, IncomingCallActivity.class);
    }

    private Navigator() {
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> getActivity(int code) {
        if (code == ACTIVITY_HOME) {
            Context context = ApplicationDelegate.getContext();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            try {
                // A missing launch intent gives null, and so does a launch class that cannot be
                // loaded; the cast is unchecked, which is why the warning is suppressed.
                return launch == null ? null : (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        // ACTIVITY_HOME never reaches the table; for example, code 17 gives IncomingCallActivity,
        // and an unknown code gives null.
        return ACTIVITIES.get(code);
    }

    public static void navigateToAudioCall(Context context, Meet meet, Bundle args) {
        UIDevice.showAdaptiveUI(context, getActivity(ACTIVITY_STACK), AudioCallFragment.class.getName(), args);
    }

    public static void navigateToMeet(Context context, Bundle args) {
        // Opens the same AudioCallFragment as navigateToAudioCall, with the given args.
        UIDevice.showAdaptiveUI(context, getActivity(ACTIVITY_STACK), AudioCallFragment.class.getName(), args);
    }

    public static void navigateToPBXCall(Context context, Call call, Bundle args) {
        // Null args are replaced by a new bundle; args that are passed in are changed in place
        // when the call is added.
        Bundle arguments = args == null ? new Bundle() : args;
        arguments.putParcelable("call_item", call);
        UIDevice.showAdaptiveUI(context, getActivity(ACTIVITY_STACK), PBXCallFragment.class.getName(), arguments);
    }

    public static void finishAndClearTask(Activity activity) {
        activity.finishAndRemoveTask();
    }
}
