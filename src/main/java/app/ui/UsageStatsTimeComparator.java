/*
 * Orders UsageStats longest foreground time first by comparing the second argument against the
 * first.
 */
package app.ui;

import android.app.usage.UsageStats;

import java.util.Comparator;

/** Longest foreground time first. */
public class UsageStatsTimeComparator implements Comparator<UsageStats> {
    @Override
    public int compare(UsageStats first, UsageStats second) {
        return Long.compare(second.getTotalTimeInForeground(), first.getTotalTimeInForeground());
    }
}
