package com.evrizo.mobile.android;

/**
 * Base of the activity-retained component.
 */
public abstract class ActivityRetainedComponentBase implements qf.b_2, vf.a_2.a_3,
        vf.b_2.d_2, yf.a_2 {
}
