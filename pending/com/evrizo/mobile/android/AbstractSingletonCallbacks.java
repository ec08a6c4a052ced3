/*
 * Abstract type marked javax.inject Singleton that merges ApplicationComponent with four further
 * interfaces into one.
 */
package com.evrizo.mobile.android;

import javax.inject.Singleton;

import vf.h_2;

@Singleton
public abstract class AbstractSingletonCallbacks
        implements
        ApplicationComponent,
        rf.a_2.a_3,
        vf.b_2.b_3,
        h_2.a_2,
        yf.a_2 {}
