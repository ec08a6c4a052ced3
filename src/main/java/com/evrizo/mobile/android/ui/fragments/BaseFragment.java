/*
 * Base of the app's screens.
 */
package com.evrizo.mobile.android.ui.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
