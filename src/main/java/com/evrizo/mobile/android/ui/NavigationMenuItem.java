/*
 * A checkable row for a slide-out menu. Checking it animates the background color between two
 * theme colors, and unchecking restores the selector drawable as the background. setChecked,
 * isChecked and toggle all read and write one plain flag. toggle flips that flag and only tints
 * the current background: it neither runs the animation nor restores the selector.
 */
package com.evrizo.mobile.android.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.evrizo.mobile.android.R;

public class NavigationMenuItem extends LinearLayout implements Checkable {

    /**
     * Package-private flag read by isChecked. It starts unchecked and the constructor never
     * changes it.
     */
    boolean checked = false;


    public NavigationMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(ItemCallback callback) {
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag is stored before the background changes, so isChecked already reports the new
        // state while the color animation is still running.
        this.checked = checked;
        if(checked){
            animateSelectionColor(this);
        }else{
            super.setBackgroundResource(R.drawable.slide_menu_item_selector);
        }
    }
    
    static ItemCallback getCallback(NavigationMenuItem item) {
        // no callback is ever stored
        return null;
    }


    /**
     * Interpolates ARGB from the upper selected color to the selected color over 200 ms and writes
     * each frame into the given view's background color. The view ends on the second color.
     */
    private void animateSelectionColor(View view) {
    	Integer[] colors = new Integer[]{
    			androidx.core.content.ContextCompat.getColor(getContext(), R.color.slide_menu_left_selected_upper_value),
    			androidx.core.content.ContextCompat.getColor(getContext(), R.color.slide_menu_left_selected)
    	};
    	
    	// The cast to Object[] passes the two Integers as separate varargs values rather than as
    	// one array value.
    	ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[])colors);
    	colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
    		@Override
    		public void onAnimationUpdate(ValueAnimator animation) {
    			view.setBackgroundColor((int) animation.getAnimatedValue());
    		}
    	});
    	colorAnimation.addListener(new Animator.AnimatorListener() {
    		@Override
    		public void onAnimationStart(Animator animation) {}
    		
    		@Override
    		public void onAnimationEnd(Animator animation) {
                                    ItemCallback callback = getCallback(NavigationMenuItem.this);
                                    // no callback is stored, so there is nothing to notify
                                    if (callback == null) return;
    		}
    		
    		@Override
    		public void onAnimationCancel(Animator animation) {}
    		
    		@Override
    		public void onAnimationRepeat(Animator animation) {}
    	});
    	int animationDurationMs = 200;
    	colorAnimation.setDuration(animationDurationMs);
    	colorAnimation.start();
    }
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
        if (checked) {
            // Both branches tint whatever background drawable is current with the same PorterDuff
            // mode. The two color strings differ only in their alpha byte.
            super.getBackground().setColorFilter(Color.parseColor("#66000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            super.getBackground().setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public interface ItemCallback {
    }
}
