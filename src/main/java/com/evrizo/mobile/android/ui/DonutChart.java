/*
 * Draws a ring chart: each ChartPortion becomes a segment whose sweep is its value's rounded
 * percentage of its own total, laid clockwise from the top of the circle. The radius comes from
 * the first styled attribute and fixes four concentric bounds computed once in the constructor;
 * drawSegment fills the band between ringBounds and innerBounds. setChartPortions and setSelected
 * store state and invalidate, and onDraw reads that state, painting a light gray center disc when
 * selected.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evrizo.mobile.android.R;

import java.util.ArrayList;

/**
 * Customized donut chart view
 */
public class DonutChart extends View {
    /**
     * Radius of the chart, read from the styled attributes
     */
    private float radius;

    /**
     * Builds a closed band: the outer arc runs forward along ringBounds, then the inner arc runs
     * backward along innerBounds from the end angle, so close() joins both ends into one ring
     * segment.
     */
    public void drawSegment(Canvas canvas, Paint paint, float startAngle, float sweepAngle) {

        // Compute the Path
        arcPath = new Path();
        arcPath.reset();
        arcPath.arcTo(ringBounds, startAngle, sweepAngle, false);
        arcPath.arcTo(innerBounds, startAngle + sweepAngle, -sweepAngle, false);
        arcPath.close();

        // Draw the arc path
        canvas.drawPath(arcPath, paint);
    }

    Path arcPath;
    /**
     * Portions to draw
     */
    private ArrayList<ChartPortion> chartPortions = null;
    Path path;
    Paint shadowPaint, fillPaint;
    /**
     * Bounds of donut ring | full circle
     */
    RectF ringBounds, innerBounds, outerBounds, centerBounds;
    boolean selected = false;

    public DonutChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DonutChart,
                0, 0
        );

        try {
            // determine from circle size
            radius = a.getDimension(0, 20);
        } finally {
            a.recycle();
        }

        // gradient paint
        fillPaint = new Paint();
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);

        fillPaint.setStrokeWidth(radius / 14);

        shadowPaint = new Paint();
        shadowPaint.setColor(0xf0000000);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStrokeWidth(6);
        shadowPaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.SOLID));

        path = new Path();

        // initialize ring bounds so they can be re-used
        ringBounds = new RectF();
        innerBounds = new RectF();
        outerBounds = new RectF();
        centerBounds = new RectF();

        // Margins are fractions of the radius inside a 2·radius square; with radius 100 the insets
        // are 1.9, 3.8, 19.8 and 24.8 px, so the drawn band is about 16 px thick and the selected
        // disc sits inside the hole.
        float margin = 0.019f * radius;
        outerBounds.set(margin, margin, radius * 2 - margin, radius * 2 - margin);

        margin = 0.038f * radius;
        ringBounds.set(margin, margin, radius * 2 - margin, radius * 2 - margin);

        margin = 0.198f * radius;
        innerBounds.set(margin, margin, radius * 2 - margin, radius * 2 - margin);

        margin = 0.248f * radius;
        centerBounds.set(margin, margin, radius * 2 - margin, radius * 2 - margin);
    }

    public void setGradientColors(int startColor, int endColor) {

        // The gradient is centered on the chart and holds its end colors outside 60% to 95% of
        // radius − 5; onDraw passes one color twice, which gives a solid fill.
        Shader shader = new RadialGradient(radius, radius, radius - 5, new int[]{startColor, endColor}, new float[]{0.6f, 0.95f}, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (chartPortions != null) {

            // 270 degrees is the top of the circle, since Android angles run clockwise from the
            // right.
            int startAngle = 270;

            for (int i = 0; i < chartPortions.size(); i++) {

                final ChartPortion portion = chartPortions.get(i);

                // Each portion is measured against its own total, e.g. value 3 of total 8 gives
                // 37.5, rounded to 38, so the sweep is 136.8 degrees.
                int portionTotal = portion.getTotal();
                float portionValue = portion.getValue();

                // the sweep angle is 360 degrees * the percentage of the portion value / 100
                float percentage = (float) Math.round(100 * portionValue / portionTotal);
                float sweepAngle;

                // A full 360-degree arc would begin and end at one point, so 359.9 keeps a
                // complete ring visible.
                if (percentage == 100) {
                    sweepAngle = 359.9f;
                } else {
                    sweepAngle = percentage * 3.6f;
                }

                setGradientColors(portion.getColor(), portion.getColor());

                drawSegment(canvas, fillPaint, startAngle, sweepAngle);

                // The next start angle uses the sweep cut to whole degrees, e.g. 270 + 136 = 406,
                // wrapped to 46.
                startAngle = (startAngle + (int) sweepAngle) % 360;
            }
        }

        if (selected) {

            // Reuses fillPaint, replacing the last portion's shader; because every draw sets its
            // own colors first, the order of these calls matters.
            setGradientColors(getContext().getColor(R.color.light_gray), getContext().getColor(R.color.light_gray));
            canvas.drawOval(centerBounds, fillPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The preferred size is the diameter, with the radius cut to an int before doubling.
        int w = (int) radius * 2;
        int h = (int) radius * 2;

        // Read size and mode of the container
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            w = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            w = Math.min(w, widthSize);
        }


        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            h = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            h = Math.min(h, heightSize);
        }


        // In UNSPECIFIED mode the diameter from above is kept unchanged.
        setMeasuredDimension(w, h);
    }

    public void setChartPortions(ArrayList<ChartPortion> chartPortions) {
        this.chartPortions = chartPortions;
        invalidate(); // Let the OS know DonutChart needs to be redrawn
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }
}
