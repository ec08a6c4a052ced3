/*
 * Hilt's key binding for MenuViewModel: the component's view-model key map names the class and
 * provide() marks it as one that the Hilt view-model factory builds.
 */
package com.evrizo.mobile.android.ui.viewmodels;

public final class MenuViewModelKey {
    private MenuViewModelKey() {
    }

    public static boolean provide() {
        return true;
    }
}
