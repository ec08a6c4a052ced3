// Stand-in for the discrete-seekbar library (org.adw.library:discrete-seekbar), which no registry
// here serves: a platform SeekBar that reports to a DiscreteSeekBar.OnProgressChangeListener and
// keeps the NumericTransformer that formats its value (shown as the view's content description).
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Adapts a platform SeekBar: the listener setter wraps the given listener and forwards each
 * callback with this bar. On each progress change, and on setting a transformer, the value it
 * formats goes into the content description. With no transformer set, none is written. In this
 * stub, setThumbColor ignores indicatorColor, unlike the library, which colours its value
 * indicator with it.
 */
public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public abstract static class NumericTransformer {
        public abstract int transform(int value);

        public String transformToString(int value) {
            return String.valueOf(value);
        }

        public boolean useStringTransform() {
            return false;
        }
    }

    private NumericTransformer transformer;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue(progress);
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
        showValue(getProgress());
    }

    /** The colours: the track and the scrubber (the played part) tint the bar, the thumb its thumb. */
    public void setTrackColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setScrubberColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setThumbColor(int thumbColor, int indicatorColor) {
        setThumbTintList(ColorStateList.valueOf(thumbColor));
    }

    public void setRippleColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public NumericTransformer getNumericTransformer() {
        return transformer;
    }

    private void showValue(int progress) {
        if (transformer != null) {
            setContentDescription(transformer.useStringTransform() ? transformer.transformToString(progress)
                    : String.valueOf(transformer.transform(progress)));
        }
    }
}
