/*
 * Bodiless abstract type joining three interfaces so one subclass implements them all.
 */
package com.evrizo.mobile.android;

public abstract class AbstractRemoteCallbacks
        implements
        qf.e_2,
        uf.c_2.c_3,
        yf.a_2 {}
