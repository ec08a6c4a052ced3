/*
 * Builds a horizontal bar in code: a back button, then a title that stretches over the free width,
 * then a right button. Both buttons start hidden. Callers set the title and reveal each button,
 * and a tap on either one runs the hosting activity's back handling.
 */
package com.belrazo.binder.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's bar: a back button on the left, the title, and an action button on the right.
 */
public class ActionBarView extends LinearLayout {
    private final Button leftButton;
    private final TextView titleView;
    private final Button rightButton;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(context);
        leftButton.setText("<");
        // GONE takes no space, so the title starts at the left edge until showLeftButton runs.
        leftButton.setVisibility(GONE);
        leftButton.setOnClickListener(v -> goBack());
        titleView = new TextView(context);
        rightButton = new Button(context);
        rightButton.setVisibility(GONE);
        // The right button gets the same handler as the left, so it closes the screen and has no
        // action of its own.
        rightButton.setOnClickListener(v -> goBack());
        addView(leftButton);
        // A width of 0 with weight 1 gives the title all the space the buttons leave, which keeps
        // the right button at the far edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightButton);
    }

    /** Both buttons leave the screen: back on the left, close or done on the right. */
    private void goBack() {
        // If the view sits in a context that is not an Activity, a tap does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
    }

    /**
     * Takes a string resource id, not literal text, and makes the button visible in the same call.
     */
    public void showRightButtonAsNormal(int textResId) {
        rightButton.setText(textResId);
        rightButton.setVisibility(VISIBLE);
    }
}
