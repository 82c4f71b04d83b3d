package app.chart;

import app.usage2.UsageData;

import e.f.a.a.e.c;

/**
 * The Entry label formatter returns the entry label for a given [x].
 *
 * @constructor Creates an entry label formatter that converts the [x] value to index and returns the
 *              string label for that index.
 *
 */
public final class EntryLabelFormatter extends c {
    public final UsageData wrapper;

    public EntryLabelFormatter(UsageData barChartDataWrapper) {
        wrapper = barChartDataWrapper;
    }

    /**
     * Truncates the x value to a label index, e.g. 2.7 becomes 2.
     */
    @Override
    public String a(float xValue) {
        int index = (int) xValue;
        // Indices past the label list yield an empty label rather than an exception; negative
        // values are not guarded.
        return index < wrapper.labels.size() ? (String) wrapper.labels.get(index) : "";
    }
}
