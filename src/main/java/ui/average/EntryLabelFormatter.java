/*
 * Maps an x-axis value to a period label by truncating it to an int index into the labels list;
 * for example, 1.0 gives labels.get(1), and indices at or past the list size give an empty string.
 */
package ui.average;

import app.usage2.UsageData;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class EntryLabelFormatter extends ValueFormatter {
  public final UsageData dataWrapper;

  public EntryLabelFormatter(UsageData dataWrapper) {
    this.dataWrapper = dataWrapper;
  }

  @Override
  public String getFormattedValue(float v) {
    int index = (int) v;
    if (index < this.dataWrapper.labels.size()) {
      return this.dataWrapper.labels.get(index);
    }
    return "";
  }
}
