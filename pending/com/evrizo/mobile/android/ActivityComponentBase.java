package com.evrizo.mobile.android;

import com.evrizo.mobile.android.ui.ActivityInjector;

/**
 * Base of the activity-level component.
 */
public abstract class ActivityComponentBase implements ActivityInjector, qf.a_2,
        uf.a_2.a_3,
        vf.f_2.a_2,
        yf.a_2 {
}
