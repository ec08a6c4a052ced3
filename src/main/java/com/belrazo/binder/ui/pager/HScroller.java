/*
 * Horizontal scroll container that decides, per touch event, whether to take the gesture away from
 * its children. onInterceptTouchEvent asks the optional OnHScrollListener, then a scale detector,
 * then a tap detector. Only when none of them objects does HorizontalScrollView decide, so
 * pinches, single taps and double taps stay with the child views. Every constructor builds both
 * detectors through initScaleGestureDetector. On a size change the first child, which must be a
 * ViewGroup, is laid out to fill the scroller.
 */
package com.belrazo.binder.ui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.belrazo.util.Log;

/**
 * A simple extended HorizontalScrollView.
 */
public class HScroller extends HorizontalScrollView {

    private static final String TAG = HScroller.class.getSimpleName();

    private ScaleGestureDetector scaleGestureDetector;

    private OnHScrollListener scrollListener;

    protected GestureDetector mGestureDetector;

    public HScroller(Context context) {
        super(context);
        initScaleGestureDetector(context);

    }

    public HScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleGestureDetector(context);

    }

    public HScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScaleGestureDetector(context);
    }

    /**
     * Returns null when there are no children; otherwise child 0 is cast, so a child that is not a
     * ViewGroup throws ClassCastException.
     */
    protected ViewGroup getFirstChild() {
        if (getChildCount() == 0) {
            return null;
        }

        return (ViewGroup) getChildAt(0);
    }

    protected void initScaleGestureDetector(Context context) {
        // onScaleBegin returning true lets the detector report isInProgress during a pinch, which
        // the intercept check relies on.
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        mGestureDetector = new GestureDetector(context, new GestureListener(), null, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int oldAction = ev.getAction();
        boolean bRet = false;
        // When the listener answers false, the scroller never intercepts, and neither detector
        // sees the event.
        if (scrollListener != null && !scrollListener.canScroll(HScroller.this)) {
            return false;
        }

        boolean b = scaleGestureDetector.onTouchEvent(ev);
        // During a pinch the event is left to the children instead of being turned into a scroll.
        if (b && scaleGestureDetector.isInProgress()) {
            return false;
        }

        b = mGestureDetector.onTouchEvent(ev);
        // GestureListener returns true for single-tap-up and double-tap, so taps reach the
        // children instead of being intercepted.
        if (b) {
            return false;
        }
        // An IllegalArgumentException from the base class is swallowed, and bRet stays false, so
        // the event is not intercepted.
        try {
            bRet = super.onInterceptTouchEvent(ev);

        } catch (IllegalArgumentException e) {
        }
        Log.d(TAG, "MXHScrollView", "ScrollView onInterceptTouchEvent bRet=" + bRet + " ev=" + ev.getAction() + " oldAction="
                + oldAction);

        return bRet;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "HScrollView", "onSizeChanged width=" + getWidth() + " height=" + getHeight());

        if (getChildCount() > 0) {
            ViewGroup child = (ViewGroup) getChildAt(0);
            if (child.getWidth() != 0) {
                child.getHeight();
            }
        }
        ViewGroup child = getFirstChild();
        if (child != null) {
            // Places the child at the origin with exactly the new w by h size.
            child.layout(0, 0, w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean bRet = false;
        // An IllegalArgumentException from HorizontalScrollView is logged and the event is
        // reported as unhandled (false).
        try {
            int oldAction = ev.getAction();
            bRet = super.onTouchEvent(ev);
            Log.d(TAG, "MXHScrollView", "ScrollView onTouchEvent bRet=" + bRet + " ev=" + ev.getAction() + " oldAction="
                    + oldAction);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "MXHScrollView", "e=" + e.getMessage());
        }
        return bRet;
    }

    public void setOnHScrollListener(OnHScrollListener l) {
        this.scrollListener = l;
    }

    /**
     * canScroll returning false turns off interception, so the children receive the whole gesture.
     */
    public interface OnHScrollListener {
        boolean canScroll(HScroller builder);
    }

    public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "", "VScrollView onDoubleTap");
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "", "VScrollView onSingleTapUp");
            return true;
        }
    }
}
