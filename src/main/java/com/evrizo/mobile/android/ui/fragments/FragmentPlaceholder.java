/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.evrizo.mobile.android.ui.fragments;

public final class FragmentPlaceholder {
}
