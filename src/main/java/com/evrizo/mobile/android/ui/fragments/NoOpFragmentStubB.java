/*
 * Declares an empty final class that has no members or behavior.
 */
package com.evrizo.mobile.android.ui.fragments;

public final class NoOpFragmentStubB {
}
