/*
 * Base dialog fragment that shows its dialogs without a title, styled with MyActionbarTheme, and
 * colors each dialog window's status bar with actionbar_color.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.ThemeUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog fragment without a title that colors the status bar with the action bar color.
 */
public class ThemedDialogFragment extends DialogFragment {

    public ThemedDialogFragment() {
        super();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyActionbarTheme);
    }

    @Override
    @NotNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Runs after the base class builds the dialog, so its window exists when the color is
        // applied.
        ThemeUtils.setStatusBarColor(dialog.getWindow(), R.color.actionbar_color);
        return dialog;
    }
}
