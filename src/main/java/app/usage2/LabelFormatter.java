/*
 * Turns an x-axis value into its label by truncating the value to a list index.
 */
package app.usage2;

public class LabelFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {

    public final UsageData data;

    @Override
    public String getFormattedValue(float value) {
        int index = (int) value;
        String label = "";
        // Indexes at or past the label count give an empty label.
        if (index < data.labels.size()) {
            label = data.labels.get(index);
        }
        return label;
    }

    public LabelFormatter(ChartObserver observer, UsageData data) {
        super();
        this.data = data;
    }
}
