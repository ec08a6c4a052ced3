/*
 * The event form's name for the pulse that draws the eye to a changed value (animator.ScaleAnimator).
 */
package animation;

import android.view.View;

import animator.ScaleAnimator;

public class BounceAnimator {
    public static ScaleAnimator create(View view, float from, float to) {
        return ScaleAnimator.scale(view, from, to);
    }
}
