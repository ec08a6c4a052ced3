/*
 * Hilt's key binding for AddParticipantsViewModel: the component's view-model key map names the class and
 * provide() marks it as one that the Hilt view-model factory builds.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel;

public final class AddParticipantsViewModelKey {
    private AddParticipantsViewModelKey() {
    }

    public static boolean provide() {
        return true;
    }
}
