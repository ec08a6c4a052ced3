/*
 * The app's binding adapter for a control's icon (the call controls' hold, transfer and add-call icons,
 * the recording panel's start and stop buttons): the image view shows the drawable given, or nothing.
 */
package adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ViewDrawableAdapter {
    private ViewDrawableAdapter() {
    }

    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
