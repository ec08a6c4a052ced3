/*
 * Shows a circular avatar from a URL through the image loader. Without a URL it draws a grey
 * square bitmap with the initials centred on it, which CircleImageView then clips to a circle. A
 * green dot at the lower right can be switched on; onDraw paints it over the picture after each
 * redraw.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belrazo.binder.ui.util.MXImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round avatar: the user's picture, else the initials on a grey disc, with an optional presence
 * dot.
 */
public class MXAvatarImageView extends CircleImageView {
    /**
     * Side length in pixels of the generated initials bitmap.
     */
    private static final int INITIALS_SIZE = 96;

    private boolean presenceShown;
    private final Paint presencePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MXAvatarImageView(Context context) {
        this(context, null);
    }

    public MXAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        presencePaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    /**
     * A null or empty URL leads to the drawn initials; any other value goes to the loader.
     */
    public void setAvatarPicture(String url, String initials) {
        if (TextUtils.isEmpty(url)) {
            setImageBitmap(drawInitials(initials));
        } else {
            MXImageLoader.loadAvatar2x(this, url);
        }
    }

    /**
     * Behaves exactly like setAvatarPicture, whose URL path already uses the loader's 2x call.
     */
    public void setAvatarPicture2x(String url, String initials) {
        setAvatarPicture(url, initials);
    }

    public void setAvatarPictureResource(int resId) {
        setImageResource(resId);
    }

    public void showPresence(boolean show) {
        presenceShown = show;
        // invalidate forces onDraw to run again, so the dot appears or disappears without another
        // picture change.
        invalidate();
    }

    private static Bitmap drawInitials(String initials) {
        Bitmap bitmap = Bitmap.createBitmap(INITIALS_SIZE, INITIALS_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x9E, 0x9E, 0x9E));
        // With empty or null initials the bitmap stays a plain grey square.
        if (!TextUtils.isEmpty(initials)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // 96 / 2.5 gives a text size of 38.4 px.
            paint.setTextSize(INITIALS_SIZE / 2.5f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Ascent is negative and descent positive, so (descent + ascent) / 2 is how far the
            // glyphs' middle sits from the baseline. Subtracting it from 48 puts that middle at
            // the bitmap's centre.
            float baseline = INITIALS_SIZE / 2f - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(initials, INITIALS_SIZE / 2f, baseline, paint);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (presenceShown) {
            // The radius is an eighth of the width, and the centre sits one radius in from the
            // right and bottom. For a 64 px view the dot has radius 8, is centred at (56, 56) and
            // touches both edges.
            float radius = getWidth() / 8f;
            canvas.drawCircle(getWidth() - radius, getHeight() - radius, radius, presencePaint);
        }
    }
}
