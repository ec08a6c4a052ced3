/*
 * Declares an empty final class that holds no members at all.
 */
package com.evrizo.mobile.android.ui.fragments;

public final class FragmentsMarker {
}
