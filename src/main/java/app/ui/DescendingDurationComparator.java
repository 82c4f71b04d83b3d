/*
 * Orders AppUsage longest first by comparing the second argument's usageTime against the first's;
 * getAppUsages sorts with it.
 */
package app.ui;

import app.usage2.AppUsage;

import java.util.Comparator;

/** Longest usage first. */
public class DescendingDurationComparator implements Comparator<AppUsage> {
    @Override
    public int compare(AppUsage first, AppUsage second) {
        return Long.compare(second.usageTime, first.usageTime);
    }
}
