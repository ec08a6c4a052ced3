/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * visible window frame on every global layout pass. It registers itself with the view tree as soon
 * as it is constructed and detaches once its last listener is removed. The open flag gives
 * hysteresis: listeners hear only transitions across the threshold, not every layout pass.
 */
package com.evrizo.mobile.android

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver

class SoftKeyboardObserver(
    private val rootView: View,
    private var keyboardOpen: Boolean
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    private val listeners: MutableList<SoftKeyboardListener> =
        ArrayList<SoftKeyboardListener>()
    private var keyboardHeightPx: Int = 0
    /**
     * Used as pixels by the primary constructor; the secondary constructor treats the same 100 as
     * dp and converts it, e.g. 262.5 px at density 2.625.
     */
    private var thresholdPx: Float = 100f
    constructor(
        context: Context,
        activityRootView: View
    ) : this(rootView = activityRootView ,keyboardOpen = false) {
        // Convert the dp to pixels.
        thresholdPx =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                thresholdPx,
                context.getResources().getDisplayMetrics()
            )
    }

    /**
     * Runs for both constructors, so layout callbacks begin before any listener is added.
     */
    init {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this)
    }

    private fun notifyKeyboardHidden() {
        for (listener: SoftKeyboardListener in listeners) {
            listener.onKeyboardHidden()
        }
    }

    private fun notifyKeyboardShown(keyboardHeightPx: Int) {
        this.keyboardHeightPx = keyboardHeightPx
        for (listener: SoftKeyboardListener in listeners) {
            listener.onKeyboardShown(this.keyboardHeightPx)
        }
    }

    fun addListener(listener: SoftKeyboardListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Removing the last listener unregisters from the view tree, so no further layout passes are
     * examined.
     */
    fun removeListener(listener: SoftKeyboardListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        }
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        // Height hidden below the visible frame, e.g. a root of 2000 px with frame top 60 and
        // bottom 1200 gives 2000 - 1140 = 860, which is reported as the keyboard height.
        val usableViewHeight = rootView.getRootView().height - (rect.bottom - rect.top)
        // Opens only when strictly above the threshold and closes only when strictly below; a
        // value equal to it changes nothing, and a new height while already open is not reported.
        if (!keyboardOpen && usableViewHeight > thresholdPx) {
            keyboardOpen = true
            notifyKeyboardShown(usableViewHeight)
            // keyboard probably just became visible
        } else if (keyboardOpen && usableViewHeight < thresholdPx) {
            keyboardOpen = false
            notifyKeyboardHidden()
            // keyboard probably just became hidden
        }
    }

    interface SoftKeyboardListener {
        fun onKeyboardHidden()
        fun onKeyboardShown(keyboardHeightInPx: Int)
    }
}
