/* Stand-in for the MPAndroidChart bar chart (not served): only the members that the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> mDataSets;
    private ValueFormatter mFormatter = new ValueFormatter();
    private float mTextSize = 10f;
    private boolean mDrawValues = true;

    public BarData(BarDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<BarDataSet> getDataSets() {
        return mDataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        // Held once for the whole chart, while MPAndroidChart passes the formatter on to each data
        // set.
        mFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mFormatter;
    }

    public void setValueTextSize(float size) {
        mTextSize = size;
    }

    public float getValueTextSize() {
        return mTextSize;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
