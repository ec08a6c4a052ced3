/*
 * An EditText that keeps the soft keyboard away while still taking focus, a cursor and a
 * selection, so text comes in through appendChar, deleteChar and clear. At class load it looks up
 * setShowSoftInputOnFocus by reflection and, when found, calls it with false; beyond that, the
 * keyboard is hidden on focus change, after every touch event and on every global layout in which
 * the visible frame looks shortened by a keyboard. The cursor appears on click or long click and
 * is hidden when text is appended at the end, cleared or emptied.
 */
package com.evrizo.mobile.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("AppCompatCustomView")
public class KeyboardlessEditText extends EditText {

    /**
     * Null when no superclass declares the method, in which case callers fall back to
     * hideKeyboard.
     */
    private static final Method SET_SHOW_SOFT_INPUT_ON_FOCUS_METHOD;

    static {
        Class[] args = new Class[1];
        args[0] = Boolean.TYPE;
        SET_SHOW_SOFT_INPUT_ON_FOCUS_METHOD = findMethod(EditText.class, "setShowSoftInputOnFocus", args);
    }

    /**
     * The search starts at clazz's superclass, not clazz, and stops before Object;
     * getDeclaredMethod also finds non-public methods, and the first match wins. For EditText the
     * lookup begins at TextView.
     */
    public static Method findMethod(Class<?> clazz,
                                    String methodName, Class<?>... paramClasses) {
        Class searchType = clazz.getSuperclass();
        while (searchType != Object.class) {
            try {
                return searchType.getDeclaredMethod(methodName, paramClasses);
            } catch (NoSuchMethodException e) {
            }
            searchType = searchType.getSuperclass();
        }
        return null;

    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setCursorVisible(true);
        }
    };
    /**
     * Returns false, so the default long-press handling still runs after the cursor is shown.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            setCursorVisible(true);
            return false;
        }
    };

    public KeyboardlessEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardlessEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        synchronized (this) {
            int inputType = getInputType();
            // OR-ing keeps the input type set in XML and only adds the no-suggestions flag.
            inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            setInputType(inputType);
            setFocusableInTouchMode(true);
        }

        setOnClickListener(clickListener);
        setOnLongClickListener(longClickListener);
        setShowSoftInputOnFocusSafely(false);
        // Puts the cursor after any initial text.
        setSelection(getText().length());

        // Runs on every layout pass of the window and closes a keyboard that opened despite the
        // other measures.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                boolean shown = isKeyboardShown(KeyboardlessEditText.this.getRootView());

                if (shown)
                    hideKeyboard();
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Only the three reflection exceptions are caught; each is logged and the call returns null.
     */
    public static Object invokeSafely(Method method, Object receiver,
                                      Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (IllegalArgumentException e) {
            Log.e("Safe invoke fail", "Invalid args", e);
        } catch (IllegalAccessException e) {
            Log.e("Safe invoke fail", "Invalid access", e);
        } catch (InvocationTargetException e) {
            Log.e("Safe invoke fail", "Invalid target", e);
        }
        return null;
    }

    /**
     * Checks if keyboard is shown.
     *
     * @param rootView the root view of the window
     * @return true if the visible frame is more than 100dp shorter than the root view
     */
    private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;

        Rect r = new Rect();
        // The gap between the root view's bottom and the visible frame's bottom is compared with
        // 100 dp in pixels; at density 3.0 the cut-off is 300 px, so a 750 px keyboard counts as
        // shown and a 150 px bar does not.
        rootView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();

        /* heightDiff = rootView height - status bar height (r.top) - visible frame height (r.bottom - r.top) */
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */

        boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;

        return isKeyboardShown;
    }

    private void setShowSoftInputOnFocusSafely(boolean show) {
        if (SET_SHOW_SOFT_INPUT_ON_FOCUS_METHOD != null) {
            // The boolean is boxed and passed as the only argument.
            invokeSafely(SET_SHOW_SOFT_INPUT_ON_FOCUS_METHOD, this, show);
        } else {
            hideKeyboard();
        }
    }

    public void appendChar(char character) {

        String tmp = String.valueOf(character);
        int len = getText().length();
        int selectionStart = getSelectionStart();
        // A selection dragged backwards has start after end, hence the min and max below.
        int selectionEnd = getSelectionEnd();

        // replace the selection if there is a selection
        if (selectionStart != selectionEnd) {

            // get the start and end indices
            int start = Math.min(selectionStart, selectionEnd);
            int end = Math.max(selectionStart, selectionEnd);

            // replace the selected characters
            // with the one the user just input
            getText().replace(start, end, tmp, 0, tmp.length());
        }
        // append if the selection is at the end
        else if (selectionStart == len) {
            // Appending at the end moves the cursor there and hides it, so typed characters appear
            // without a blinking cursor.
            getText().append(tmp);
            setSelection(getText().length());
            setCursorVisible(false);
        }
        // insert if there is no selection, but it's not at the end
        else {
            // Inserts at the cursor and leaves it visible, since the user placed it there.
            getText().insert(getSelectionStart(), tmp);
        }

    }

    public void clear() {
        if (getText().length() > 0) {
            getText().clear();
            setCursorVisible(false);
        }
    }

    public void deleteChar() {

        // Empty text is left alone; with no selection and the cursor at 0, nothing is removed
        // either.
        if (getText().toString().length() > 0) {

            // get the cursor positions
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();

            // delete the selection if there is a selection
            if (selectionStart != selectionEnd) {
                getText().delete(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd));
            }
            // delete the character left of the cursor if there is
            // no selection and the cursor is not in position 0
            else if (selectionStart > 0) {
                getText().delete(selectionStart - 1, selectionStart);
            }

            // The cursor is hidden once the field becomes empty, as in clear.
            if (getText().length() == 0)
                setCursorVisible(false);
        }
    }

    public void hideKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {

            // Hides only while the input method is serving this view.
            if (inputMethodManager.isActive(this)) {
                inputMethodManager.hideSoftInputFromWindow(KeyboardlessEditText.this.getApplicationWindowToken(), 0);

            }
        }

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Runs after super, so a keyboard that focus may bring up is closed.
        hideKeyboard();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Runs after every touch event, moves included, since the default touch handling may bring
        // up input.
        hideKeyboard();

        return result;
    }


}
