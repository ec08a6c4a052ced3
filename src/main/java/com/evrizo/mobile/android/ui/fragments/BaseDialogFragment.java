/*
 * Base of the app's dialogs: a themed dialog fragment without a title.
 */
package com.evrizo.mobile.android.ui.fragments;

public class BaseDialogFragment extends ThemedDialogFragment {
}
