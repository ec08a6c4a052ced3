/*
 * A TextView that animates its height when shown or hidden. Every setText estimates the line count
 * from the text's pixel width and prepares heightAnimator to grow from 0 to that height.
 * setVisibility sends VISIBLE↔GONE changes to expand, which shows the view and starts that
 * animator, or to collapse, which shrinks from the current height and only then hides the view.
 */
package com.evrizo.mobile.android.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandingTextView extends AppCompatTextView {
    private int defaultWidth = 0;
    ValueAnimator heightAnimator;

    public ExpandingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * The estimate is one line plus the number of whole widths the unwrapped text spans; e.g. text
     * 950 px wide in a 400 px view gives 1 + 2 = 3 lines, each taking getLineHeight() + 6 px.
     */
    private void updateHeightAnimation(String text) {
        Rect textRect = new Rect();
        Paint textPaint = new Paint();

        textPaint.setTextSize(getTextSize());
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        int width = getWidth();
        // Before layout the width is 0, so 90% of the screen width, or a value given to
        // setDefaultWidth, is used instead.
        if (width == 0)
            width = getDefaultWidth();

        int lines = 1;
        if (width > 0) {
            lines += (int) Math.ceil(textRect.width()) / width;
        }

        heightAnimator = ThemeUtils.animateViewHeight(this, 0, lines * (getLineHeight() + 6));
    }

    private int getDefaultWidth() {
        if (defaultWidth == 0) {
            // Computed once and cached; a nonzero value set through setDefaultWidth takes its
            // place.
            int width = getContext().getResources().getDisplayMetrics().widthPixels * 90 / 100;
            defaultWidth = width;
        }

        return defaultWidth;
    }

    private void setVisibilitySuper(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only changes from VISIBLE to GONE or from GONE to VISIBLE have any effect; INVISIBLE
        // requests and repeats are dropped.
        if (visibility == GONE && getVisibility() == VISIBLE) {
            collapse();
        } else if (visibility == VISIBLE && getVisibility() == GONE) {
            expand();
        }
    }

    public void collapse() {
        ValueAnimator collapseAnimator = ThemeUtils.animateViewHeight(this, getHeight(), 0);
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only after its height reaches 0, so the collapse can be seen;
                // the helper calls super and so bypasses the overridden setVisibility.
                setVisibilitySuper(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        collapseAnimator.start();
    }

    public void expand() {
        // The view is made visible first, through the super path, so the animation has a visible
        // view to grow.
        setVisibilitySuper(VISIBLE);
        heightAnimator.start();
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // toString is called on the text, so a null text fails here.
        updateHeightAnimation(text.toString());
    }
}
