package app.usage2;

import java.util.ArrayList;

/**
 * Chart data paired with one x-axis label per bar index.
 */
public class UsageData {

    public e.f.a.a.d.a chartData;
    public ArrayList<String> labels;

    public UsageData(e.f.a.a.d.a chartData, ArrayList<String> labels) {
        this.chartData = chartData;
        this.labels = labels;
    }
}
