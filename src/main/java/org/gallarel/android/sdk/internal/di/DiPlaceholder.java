package org.gallarel.android.sdk.internal.di;

/**
 * Empty placeholder class.
 */
public final class DiPlaceholder {}
