/*
 * Bodiless abstract type combining PushMessageListener with two further interfaces for one
 * implementer.
 */
package com.evrizo.mobile.android;

import com.evrizo.mobile.android.firebase.PushMessageListener;

public abstract class AbstractPushCallbacks implements
        PushMessageListener,
        dagger.hilt.android.components.ServiceComponent,
        dagger.hilt.internal.GeneratedComponent {}
