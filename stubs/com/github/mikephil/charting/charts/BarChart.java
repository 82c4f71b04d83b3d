/* Stand-in for the MPAndroidChart bar chart (not served): only the members that the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Draws one bar per entry, its value above it and the x-axis label below it. */
public class BarChart extends View {
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private String mNoDataText = "No chart data available.";
    private float mExtraTop;
    private float mExtraBottom;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * Ignored here, so no description text is drawn; MPAndroidChart draws the description's text
     * in a corner.
     */
    public void setDescription(Description description) {
    }

    public void setFitBars(boolean fitBars) {
    }

    public void setExtraTopOffset(float offset) {
        mExtraTop = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottom = offset;
    }

    /**
     * Redraws at once with no animation, where MPAndroidChart grows the bars over the given
     * duration.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null || mData.getDataSets().isEmpty() || mData.getDataSets().get(0).getValues().isEmpty()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        // Only the first data set is drawn, with no legend, grid lines or y-axis labels, unlike
        // MPAndroidChart.
        BarDataSet set = mData.getDataSets().get(0);
        float max = 0f;
        for (BarEntry entry : set.getValues()) max = Math.max(max, entry.getY());
        int count = set.getValues().size();
        float slot = getWidth() / (float) count;
        float top = mExtraTop * density + mPaint.getTextSize();
        float bottom = getHeight() - mExtraBottom * density - mPaint.getTextSize() * 1.5f;
        for (int i = 0; i < count; i++) {
            BarEntry entry = set.getValues().get(i);
            float height = max <= 0 ? 0 : (bottom - top) * entry.getY() / max;
            float centre = slot * i + slot / 2f;
            mPaint.setColor(set.getColors().get(i % set.getColors().size()));
            canvas.drawRect(centre - slot * 0.35f, bottom - height, centre + slot * 0.35f, bottom, mPaint);
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(entry.getX()), centre,
                    getHeight() - mExtraBottom * density - 2, mPaint);
            if (mData.isDrawValuesEnabled()) {
                mPaint.setTextSize(mData.getValueTextSize() * density);
                canvas.drawText(mData.getValueFormatter().getFormattedValue(entry.getY()), centre,
                        bottom - height - 4, mPaint);
                mPaint.setTextSize(12 * density);
            }
        }
    }
}
