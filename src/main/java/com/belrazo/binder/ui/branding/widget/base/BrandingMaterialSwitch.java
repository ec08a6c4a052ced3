/*
 * Recolors a SwitchCompat with the organization's branding colors. The thumb and track get tint
 * lists keyed on the checked and enabled states, and a ripple background, when present, gets a
 * matching state-based color. All of this runs in init, which is called from onAttachedToWindow,
 * so OrgBranding is read each time the view is attached, not at construction.
 */
package com.belrazo.binder.ui.branding.widget.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.utils.ColorUtils;

public class BrandingMaterialSwitch extends SwitchCompat {
    protected static final int DISABLED_OFF_THUMB_COLOR = 0xfff0f2f5;
    protected static final int DISABLED_OFF_TRACK_COLOR = 0xffdde2eb;
    protected static final int DISABLED_RIPPLE_COLOR = 0xffdde2eb;
    protected static final int ENABLED_OFF_TRACK_COLOR = 0xffbcc2cc;


    public BrandingMaterialSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandingMaterialSwitch(Context context) {
        super(context);
    }

    public BrandingMaterialSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds three ColorStateLists from the current branding color and its light variant. The
     * ripple color is the light color passed through ColorUtils.lighter with 0.35f, and it is also
     * used as the track color for a disabled, checked switch.
     */
    protected void init() {
        int orgColor = OrgBranding.getInstance().getBrandingColor();
        int orgLightColor = OrgBranding.getInstance().getLightBrandingColor();

        int branding_ripple_color = ColorUtils.lighter(orgLightColor, 0.35f);
        int[] thumbColorStateList = new int[]{DISABLED_OFF_THUMB_COLOR, orgLightColor,
                Color.WHITE, orgColor};

        // A ColorStateList returns the color of the first row whose states all match, so the
        // disabled rows must come first; otherwise a disabled, unchecked switch would match the
        // plain off row. For example, a disabled and checked switch fails row one, matches row two
        // and gets orgLightColor.
        int[][] thumbStates = new int[][]{
                new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, // disabled & checked
                new int[]{-android.R.attr.state_checked}, // off
                new int[]{android.R.attr.state_checked} // checked
        };
        ColorStateList thumbColors = new ColorStateList(thumbStates, thumbColorStateList);
        this.setThumbTintList(thumbColors);

        int[] trackcolorlist = new int[]{DISABLED_OFF_TRACK_COLOR, branding_ripple_color,
                ENABLED_OFF_TRACK_COLOR, orgLightColor};
        int[][] trackstates = new int[][]{
                new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, // disabled & checked
                new int[]{-android.R.attr.state_checked}, // off
                new int[]{android.R.attr.state_checked} // checked
        };
        ColorStateList trackColors = new ColorStateList(trackstates, trackcolorlist);
        setTrackTintList(trackColors);

        // Rows are matched in order: disabled gives transparent, enabled but unchecked gives
        // DISABLED_RIPPLE_COLOR, and the last row is reached only when the switch is enabled and
        // checked. If the background is not a RippleDrawable, no ripple color is set.
        if (getBackground() instanceof RippleDrawable) {
            RippleDrawable drawable = (RippleDrawable) getBackground();
            int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled}};
            int[] colorlist = new int[]{Color.TRANSPARENT, DISABLED_RIPPLE_COLOR,
                    branding_ripple_color};
            ColorStateList colorStateList = new ColorStateList(states, colorlist);
            drawable.setColor(colorStateList);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }
}
