/*
 * Orders AppUsage longest first and breaks ties by package name. String.valueOf turns a null name,
 * as on the summed entry, into the text "null", so the comparison doesn't throw.
 */
package app.ui;

import app.usage2.AppUsage;

import java.util.Comparator;

/** Longest usage first; equal times by package name. */
public class DescendingDurationSecondaryComparator implements Comparator<AppUsage> {
    @Override
    public int compare(AppUsage first, AppUsage second) {
        int byTime = Long.compare(second.usageTime, first.usageTime);
        return byTime != 0 ? byTime : String.valueOf(first.packageName).compareTo(String.valueOf(second.packageName));
    }
}
