/*
 * Declares an empty final class carrying no state or methods.
 */
package com.evrizo.mobile.android.ui.fragments;

public final class FragmentsPlaceholder {
}
