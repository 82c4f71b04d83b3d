package app.chart;

import app.usage2.UsageData;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The Entry label formatter returns the entry label for a given [x].
 *
 * @constructor Creates an entry label formatter that converts the [x] value to index and returns the
 *              string label for that index.
 *
 */
public final class EntryLabelFormatter extends ValueFormatter {
    public final UsageData wrapper;

    public EntryLabelFormatter(UsageData barChartDataWrapper) {
        wrapper = barChartDataWrapper;
    }

    /**
     * Truncates the x value to a label index, e.g. 2.7 becomes 2.
     */
    @Override
    public String getFormattedValue(float xValue) {
        int index = (int) xValue;
        // Indices past the label list yield an empty label rather than an exception; negative
        // values are not guarded.
        return index < wrapper.labels.size() ? wrapper.labels.get(index) : "";
    }
}
