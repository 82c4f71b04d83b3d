/*
 * Pairs bar chart data with x-axis labels, one label per bar index as LabelFormatter reads them.
 */
package app.usage2;

import java.util.ArrayList;

public class UsageData {

    public com.github.mikephil.charting.data.BarData chartData;
    public ArrayList<String> labels;

    public UsageData(com.github.mikephil.charting.data.BarData chartData, ArrayList<String> labels) {
        this.chartData = chartData;
        this.labels = labels;
    }
}
