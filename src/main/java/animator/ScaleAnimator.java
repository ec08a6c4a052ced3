/*
 * A short pulse that draws the eye to a view whose value just changed: the view grows from one
 * scale to another and back to its normal size.
 */
package animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimator {
    private final AnimatorSet set = new AnimatorSet();

    public ScaleAnimator(View view, float from, float to) {
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to, 1f));
        set.setDuration(300);
    }

    public ScaleAnimator setDuration(long duration) {
        set.setDuration(duration);
        return this;
    }

    public void start() {
        set.start();
    }
}
