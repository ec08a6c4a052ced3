/*
 * Declares a final class in this package that has no members at all.
 */
package com.evrizo.mobile.android.ui.fragments;

public final class EmptyFragmentPlaceholder {

}
