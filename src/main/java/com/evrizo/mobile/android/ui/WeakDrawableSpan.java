/*
 * An image span for a drawable resource that holds the loaded drawable only weakly: the drawable
 * is loaded again, sized to the text's line height, when it has been collected.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public class WeakDrawableSpan extends DynamicDrawableSpan {
    private final Context context;
    private final int drawableId;
    private WeakReference<Drawable> drawableRef = new WeakReference<>(null);

    public WeakDrawableSpan(Context context, int drawableId) {
        super(ALIGN_BOTTOM);
        this.context = context.getApplicationContext();
        this.drawableId = drawableId;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = drawableRef.get();
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, drawableId);
            if (drawable != null) {
                int size = Math.round(context.getResources().getDisplayMetrics().scaledDensity * 16);
                drawable.setBounds(0, 0, size, size);
                drawableRef = new WeakReference<>(drawable);
            }
        }
        return drawable;
    }
}
