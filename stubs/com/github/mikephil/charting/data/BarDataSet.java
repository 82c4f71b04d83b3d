/* Stand-in for the MPAndroidChart bar chart (not served): only the members that the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> mEntries;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public List<BarEntry> getValues() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }
}
