/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib, not served by Maven Central): a view that holds the
 * screen's content above a left menu and a right ("secondary") menu. The menus are laid out behind
 * the content from the start, as the library's are, but not drawn until shown: showing a menu makes
 * it visible and moves the content aside by the menu's width; showing the content hides both menus.
 * The listeners hear each opening and closing. Dragging and shadows are not drawn.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout menuFrame;
    private final FrameLayout secondaryMenuFrame;
    private final FrameLayout contentFrame;
    private int mode = LEFT;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    /** 0 content, 1 left menu, 2 right menu. */
    private int showing;
    private OnOpenListener openListener;
    private OnOpenListener secondaryOpenListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = addFrame(context);
        secondaryMenuFrame = addFrame(context);
        contentFrame = addFrame(context);
        menuFrame.setVisibility(INVISIBLE);
        secondaryMenuFrame.setVisibility(INVISIBLE);
    }

    private FrameLayout addFrame(Context context) {
        FrameLayout frame = new FrameLayout(context);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return frame;
    }

    public void setContent(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
    }

    public void setSecondaryMenu(int layoutResId) {
        secondaryMenuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondaryMenuFrame, true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        int width = getWidth() > 0 ? getWidth() - behindOffset : LayoutParams.MATCH_PARENT;
        menuFrame.getLayoutParams().width = width;
        secondaryMenuFrame.getLayoutParams().width = width;
        ((LayoutParams) secondaryMenuFrame.getLayoutParams()).gravity = android.view.Gravity.END;
    }

    /**
     * The scale is ignored in this stub, so the menu never moves at a different rate from the
     * content; in the library this scale sets how far the menu scrolls while the content slides
     * over it.
     */
    public void setBehindScrollScale(float scale) {
    }

    /**
     * The degree is ignored in this stub, so the menu never fades; in the library it sets how much
     * the menu fades while it opens or closes.
     */
    public void setFadeDegree(float degree) {
    }

    public void setShadowWidth(int width) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setSecondaryShadowDrawable(int resId) {
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setTouchModeMarginLimits(int left, int top, int right, int bottom) {
    }

    public void removeTouchModeMarginLimits() {
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setSecondaryOnOpenListner(OnOpenListener listener) {
        secondaryOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public boolean isMenuShowing() {
        return showing != 0;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == 2;
    }

    /**
     * The animate flag is ignored in this stub, so the menu appears at once and OnOpenedListener
     * hears it straight away; in the library a true flag slides the menu open first.
     */
    public void showMenu(boolean animate) {
        show(1);
    }

    public void showSecondaryMenu() {
        showSecondaryMenu(true);
    }

    public void showSecondaryMenu(boolean animate) {
        if (mode != LEFT) {
            show(2);
        }
    }

    public void showContent(boolean animate) {
        show(0);
    }

    public void toggle(boolean animate) {
        show(isMenuShowing() ? 0 : 1);
    }

    private void show(int side) {
        if (side == showing) {
            return;
        }
        showing = side;
        menuFrame.setVisibility(side == 1 ? VISIBLE : INVISIBLE);
        secondaryMenuFrame.setVisibility(side == 2 ? VISIBLE : INVISIBLE);
        int shift = Math.max(getWidth() - behindOffset, 0);
        contentFrame.setTranslationX(side == 1 ? shift : side == 2 ? -shift : 0);
        if (side == 0) {
            if (closeListener != null) {
                closeListener.onClose();
            }
            return;
        }
        OnOpenListener listener = side == 2 && secondaryOpenListener != null ? secondaryOpenListener : openListener;
        if (listener != null) {
            listener.onOpen();
        }
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }
}
