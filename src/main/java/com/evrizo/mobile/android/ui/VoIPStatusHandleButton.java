/*
 * The handle on the main screen's left edge that opens the side menu; its colour tells whether
 * internet calls are available (green) or not (grey).
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.R;

public class VoIPStatusHandleButton extends AppCompatImageButton {
    private boolean voipAvailable;

    public VoIPStatusHandleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVoipAvailable(false);
    }

    public boolean isVoipAvailable() {
        return voipAvailable;
    }

    public void setVoipAvailable(boolean available) {
        voipAvailable = available;
        setBackgroundColor(ContextCompat.getColor(getContext(), available ? R.color.button_green : R.color.handle_off));
    }
}
