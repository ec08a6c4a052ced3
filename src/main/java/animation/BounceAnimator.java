/*
 * The event form's name for the pulse that draws the eye to a changed value (animations.ScaleAnimations).
 */
package animation;

import android.view.View;

import animations.ScaleAnimations;
import animator.ScaleAnimator;

public class BounceAnimator {
    public static ScaleAnimator create(View view, float from, float to) {
        return ScaleAnimations.scale(view, from, to);
    }
}
