/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.evrizo.mobile.android.ui.fragments;

public final class EmptyFragmentHolder  {
}
