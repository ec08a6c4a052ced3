/*
 * Bodiless abstract type combining PushMessageListener with two further interfaces for one
 * implementer.
 */
package com.evrizo.mobile.android;

import com.evrizo.mobile.android.firebase.PushMessageListener;

public abstract class AbstractPushCallbacks implements
        PushMessageListener,
        qf.d_2,
        yf.a_2 {}
