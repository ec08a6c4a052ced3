/*
 * A LinearLayout tab that shows a DonutChart, a title, a count and an icon, looking each child up
 * by id whenever a setter runs, so setters work only after the children are inflated. Touches dim
 * the tab while it is pressed; setSelected bolds the texts and passes the selection on to the
 * chart, which then paints its center disc.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrizo.mobile.android.R;

import java.util.ArrayList;

public class DonutTabItem extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * One list reused across calls; the chart keeps this same instance, so setChartPortions clears
     * and refills the list the chart already holds.
     */
    private ArrayList<ChartPortion> chartPortions;

    private DonutChart donutChart = null;
    private TextView tabName = null;
    private TextView tabCount = null;
    private ImageView tabIcon = null;

    public DonutTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);


        // The click handler is empty, but registering it makes the layout clickable.
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    public void setChartPortions(ChartPortion... portions) {

        if (chartPortions == null)
            chartPortions = new ArrayList<>();

        chartPortions.clear();

        // Portions are copied in order; a call with no arguments leaves the chart with an empty
        // list, which draws nothing.
        for (int i = 0; i < portions.length; i++)
            chartPortions.add(portions[i]);

        // The result is used unchecked, so a layout without a donut_chart child fails here.
        donutChart = findViewById(R.id.donut_chart);
        donutChart.setChartPortions(chartPortions);
    }

    public void setCountAndTitle(int count, String title) {
        setCount(count);
        setTabTitle(title);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                setAlpha(0.6f);
                break;
            }

            // No break: ACTION_UP falls through to ACTION_CANCEL, so both restore full opacity.
            case MotionEvent.ACTION_UP: {
            }

            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;

        }

        // Returning false lets the normal click handling still see the event.
        return false;
    }

    public void setCount(int count) {
        tabCount = findViewById(R.id.donut_tab_count);

        // "" + count turns the number into text; setText with a plain int would be read as a
        // resource id.
        if (tabCount != null)
            tabCount.setText("" + count);

        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {

        donutChart = findViewById(R.id.donut_chart);
        tabName = findViewById(R.id.donut_tab_name);
        tabCount = findViewById(R.id.donut_tab_count);

        if (selected) {
            if (donutChart != null)
                donutChart.setSelected(true);

            if (tabName != null)
                tabName.setTypeface(Typeface.create(tabName.getTypeface(), Typeface.BOLD));

            if (tabCount != null) {
                // Both branches set the same primary text color; only the weight of the typeface
                // differs.
                tabCount.setTextColor(ThemeUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary));
                tabCount.setTypeface(Typeface.create(tabName.getTypeface(), Typeface.BOLD));
            }
        } else {
            if (donutChart != null)
                donutChart.setSelected(false);

            if (tabName != null)
                tabName.setTypeface(Typeface.create(tabName.getTypeface(), Typeface.NORMAL));

            if (tabCount != null) {
                tabCount.setTextColor(ThemeUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary));
                tabCount.setTypeface(Typeface.create(tabName.getTypeface(), Typeface.NORMAL));
            }
        }

        invalidate();
    }

    public void setTabIconHidden(boolean hidden) {
        tabIcon = findViewById(R.id.donut_tab_icon);

        if (hidden)
            tabIcon.setVisibility(GONE);
        else
            tabIcon.setVisibility(VISIBLE);

        invalidate();
    }

    public void setTabIconImage(int resId) {
        tabIcon = findViewById(R.id.donut_tab_icon);
        tabIcon.setImageResource(resId);

        invalidate();
    }

    /**
     * Hiding uses INVISIBLE, which keeps the icon's space in the layout.
     */
    public void setTabIconVisible(boolean show) {
        tabIcon = findViewById(R.id.donut_tab_icon);

        if (show)
            tabIcon.setVisibility(VISIBLE);
        else
            tabIcon.setVisibility(INVISIBLE);

        invalidate();
    }

    public void setTabTitle(String title) {
        tabName = findViewById(R.id.donut_tab_name);
        tabName.setText(title);

        invalidate();
    }
}
