/*
 * Stand-in for FancyButton (mehdi.sakout.fancybuttons, the "fancybuttons" library), which no
 * registry here serves: a button with an icon beside its text and a plain background colour.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setIconResource(Drawable icon) {
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }
}
