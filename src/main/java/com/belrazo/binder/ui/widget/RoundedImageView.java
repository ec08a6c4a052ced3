/*
 * An image view clipped to a circle by CircleImageView; it has only the constructor used for
 * inflation.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A picture cut to a circle.
 */
public class RoundedImageView extends CircleImageView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
