/*
 * Makes the short pulse (animator.ScaleAnimator) that draws the eye to a view whose value just changed.
 */
package animations;

import android.view.View;

import animator.ScaleAnimator;

public final class ScaleAnimations {
    private ScaleAnimations() {
    }

    public static ScaleAnimator scale(View view, float from, float to) {
        return new ScaleAnimator(view, from, to);
    }
}
