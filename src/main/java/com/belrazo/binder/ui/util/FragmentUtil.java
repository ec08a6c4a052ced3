/*
 * Looks up a fragment by container id, returning null rather than failing when the manager is
 * null.
 */
package com.belrazo.binder.ui.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtil {
    private FragmentUtil() {
    }

    public static Fragment findFragmentById(FragmentManager manager, int id) {
        return manager == null ? null : manager.findFragmentById(id);
    }
}
