/*
 * Vertical scroll container that never intercepts touches and so lets its children see every event
 * first. After dispatch, dispatchTouchEvent also passes a handled event to its own onTouchEvent,
 * but only when handleGestureEvent agrees. It agrees when the optional OnVScrollListener allows
 * scrolling, no pinch is in progress and the event is not a single tap or double tap. Every
 * constructor creates the scale and tap detectors through initScaleGestureDetector. On a size
 * change the first child, which must be a ViewGroup, is laid out to fill the scroller.
 */
package com.belrazo.binder.ui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.belrazo.util.Log;

/**
 * A simple extended ScrollView.
 */
public class VScroller extends ScrollView {

    protected GestureDetector mGestureDetector;

    public VScroller(Context context) {
        super(context);
        initScaleGestureDetector(context);
    }

    public VScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleGestureDetector(context);
    }

    private static final String TAG = VScroller.class.getSimpleName();

    private ScaleGestureDetector scaleGestureDetector;

    private OnVScrollListener scrollListener;

    public VScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScaleGestureDetector(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bRet = super.dispatchTouchEvent(ev);
        Log.d(TAG, "MXScrollView", "ScrollView dispatchTouchEvent bRet=" + bRet + " ev=" + ev.getAction());
        // The check short-circuits: when nothing handled the event, handleGestureEvent and the
        // extra onTouchEvent call are both skipped.
        if (bRet && handleGestureEvent(ev)) {
            onTouchEvent(ev);
        }
        return bRet;
    }

    protected ViewGroup getFirstChild() {
        if (getChildCount() == 0) {
            return null;
        }

        return (ViewGroup) getChildAt(0);
    }

    protected void initScaleGestureDetector(Context context) {
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        mGestureDetector = new GestureDetector(context, new GestureListener(), null, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called only to feed the detectors; the result is discarded here.
        handleGestureEvent(ev);
        // ScrollView still gets the event so it can track the touch, but its answer is only
        // logged, and false is always returned.
        boolean bRet = super.onInterceptTouchEvent(ev);
        Log.d(TAG, "MXScrollView", "ScrollView onInterceptTouchEvent bRet=" + bRet + " ev=" + ev.getAction());
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "VScrollView", "onSizeChanged width=" + getWidth() + " height=" + getHeight());
        Log.d(TAG, "VScrollView", "onSizeChanged w:h=(" + w + ":" + h + ") oldwh=(" + oldw + ":" + oldh);

        ViewGroup child = getFirstChild();
        if (child != null) {
            // Places the child at the origin with exactly the new w by h size.
            child.layout(0, 0, w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean bRet = false;
        try {
            // An IllegalArgumentException from ScrollView is swallowed, and the event then counts
            // as unhandled.
            bRet = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        }
        Log.d(TAG, "MXScrollView", "ScrollView onTouchEvent bRet=" + bRet);
        return bRet;
    }

    public void setOnVScrollListener(OnVScrollListener l) {
        this.scrollListener = l;
    }

    public interface OnVScrollListener {
        boolean canScroll(VScroller builder);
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

    /**
     * Returns true only when the listener (if any) allows scrolling, no scale gesture is in
     * progress and the tap detector did not consume the event; for example, a single-tap-up yields
     * false.
     */
    private boolean handleGestureEvent(MotionEvent ev) {
        if (scrollListener != null && !scrollListener.canScroll(this)) {
            return false;
        }
        boolean b = scaleGestureDetector.onTouchEvent(ev);
        if (b && scaleGestureDetector.isInProgress()) {
            return false;
        }
        b = mGestureDetector.onTouchEvent(ev);
        return !b;

    }
}
