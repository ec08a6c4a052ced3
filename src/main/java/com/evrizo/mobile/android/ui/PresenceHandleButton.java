/*
 * The handle on the main screen's right edge that opens the presence menu; state 0 shows that the
 * presence activity can be changed (blue), state 1 that it can't (grey).
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.R;

public class PresenceHandleButton extends AppCompatImageButton {
    private int state;

    public PresenceHandleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(0);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        setBackgroundColor(ContextCompat.getColor(getContext(), state == 0 ? R.color.handle_presence : R.color.handle_off));
    }
}
