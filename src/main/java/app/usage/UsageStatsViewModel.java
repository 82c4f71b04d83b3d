/*
 * Loads per-app usage for a chosen period and exposes it through LiveData. loadUsage posts a
 * loading flag, computes the list on the tracker's executor, then posts the flag off and the new
 * list; because both are posted, observers receive them on the main thread. Periods 1 and 2
 * delegate to MediaSessionCompat.getAppUsages for the current and previous day, while any other
 * period queries UsageStatsManager, merges entries per package and folds apps beyond the limit
 * into one extra entry. buildChartEntries then pairs each usage with a chart color by index.
 */
package app.usage;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solsator.usagetracker.App;

import app.ui.DescendingDurationComparator;
import app.usage2.AppUsage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsageStatsViewModel extends ViewModel {

    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    public MutableLiveData<ArrayList<app.usage2.AppUsage>> usageList = new MutableLiveData<>();

    /**
     * Loads the app usage for the given period on a background executor and posts it to usageList.
     *
     * @param period selects the time range
     * @param limit  maximum number of apps listed on their own
     */
    @SuppressLint("WrongConstant")
    public void loadUsage(final Context context, final int period, final int limit) {

        // The flag is raised before queuing the work and lowered only after the list is built, so
        // an exception in the query leaves it raised.
        isLoading.postValue(true);

        App.instance.getTracker().executor.execute(new Runnable() {

            @Override
            public void run() {

                ArrayList<app.usage2.AppUsage> appUsages = new ArrayList<>();

                //Current day
                if (period == 1) {

                    boolean ignoreLaunchers = App.instance.excludeLauncher;

                    appUsages = MediaSessionCompat.getAppUsages(
                            context,
                            MediaSessionCompat.startOfDay().getTimeInMillis(),
                            limit,
                            ignoreLaunchers);

                } else if (period == 2) {

                    //Previous day
                    boolean ignoreLaunchers = App.instance.excludeLauncher;

                    // Previous day spans from the start given by startOfDay(1) up to the start given by
                    // startOfDay(), so the current day is excluded.
                    appUsages = MediaSessionCompat.getAppUsages(
                            context,
                            MediaSessionCompat.startOfDay(1).getTimeInMillis(),
                            MediaSessionCompat.startOfDay().getTimeInMillis(),
                            limit,
                            ignoreLaunchers);

                } else {

                    // Other periods: merge the UsageStats entries per package

                    long startTime = MediaSessionCompat.startOfDay(period).getTimeInMillis();
                    long endTime = MediaSessionCompat.startOfDay().getTimeInMillis();

                    UsageStatsManager manager = MediaSessionCompat.getUsageStatsManager(context);
                    // INTERVAL_BEST lets the system pick the bucket size, so a range of several
                    // days can return several entries for the same package, which is why they are
                    // merged below.
                    List<UsageStats> usageStatsList = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime, endTime);

                    Collections.sort(usageStatsList, new Comparator<UsageStats>() {
                        @Override
                        public int compare(UsageStats usageStats1, UsageStats usageStats2) {
                            // Subtracting the first total from the second orders larger foreground
                            // times first.
                            return (int) (usageStats2.getTotalTimeInForeground() - usageStats1.getTotalTimeInForeground());
                        }
                    });

                    boolean ignoreLaunchers = App.instance.excludeLauncher;

                    ArrayList<AppUsage> mergedUsages = new ArrayList<>();

                    PackageManager packageManager = context.getPackageManager();

                    // With exclusion off the launcher package is null, and equals(null) is false
                    // for every entry, so no package is dropped for being the launcher.
                    String launcherPackage = ignoreLaunchers ? MediaSessionCompat.getLauncherPackage(packageManager) : null;

                    for (int i = 0; i < usageStatsList.size(); i++) {

                        UsageStats usageStats = usageStatsList.get(i);

                        // An entry is kept only if it has foreground time, a launch intent and a
                        // non-null app label; anything else is dropped
                        // before merging.
                        if (!usageStats.getPackageName().equals(launcherPackage)
                                && usageStats.getTotalTimeInForeground() != 0L
                                && packageManager.getLaunchIntentForPackage(usageStats.getPackageName()) != null
                                && usageStats.getTotalTimeInForeground() != 0L
                                && MediaSessionCompat.getAppLabel(packageManager, usageStats.getPackageName()) != null) {

                            // Linear search for an entry already created for this package; a hit
                            // adds the time to it, a miss starts a new AppUsage.
                            AppUsage existing = null;

                            for (AppUsage appUsage : mergedUsages) {
                                if (usageStats.getPackageName().equals(appUsage.packageName)) {
                                    existing = appUsage;
                                    break;
                                }
                            }

                            if (existing != null) {
                                existing.addUsageTime(usageStats.getTotalTimeInForeground());
                            } else {
                                mergedUsages.add(new AppUsage(usageStats.getPackageName(),
                                        usageStats.getTotalTimeInForeground(), packageManager));
                            }
                        }
                    }

                    // Sorted again after merging because summed totals can change the order set by
                    // the first sort.
                    Collections.sort(mergedUsages, new DescendingDurationComparator());

                    appUsages = new ArrayList<>();

                    long otherUsageTime = 0L;

                    // The first limit entries are kept as they are and the rest only add to
                    // otherUsageTime; with limit 3 and merged totals of 50, 40, 30, 20 and 10
                    // minutes, 50, 40 and 30 are kept and 30 minutes go to the others entry. A
                    // limit of 0 sends every app into that sum.
                    for (int i = 0; i < mergedUsages.size(); i++) {
                        if (appUsages.size() < limit) {
                            appUsages.add(mergedUsages.get(i));
                        } else {
                            otherUsageTime += mergedUsages.get(i).usageTime;
                        }
                    }

                    // Apps beyond the limit are summed up in one entry without a package
                    if (otherUsageTime != 0L) {
                        // The null package marks this row as the combined remainder; it is
                        // appended after the sorted apps, so the list can hold limit plus one
                        // entries.
                        AppUsage others = new AppUsage(null, 0L, packageManager);
                        others.addUsageTime(otherUsageTime);
                        appUsages.add(others);
                    }
                }

                isLoading.postValue(false);

                usageList.postValue(appUsages);
            }
        });
    }

    public ArrayList<com.txusballesteros.widgets.FitChartValue> buildChartEntries(final ArrayList<app.usage2.AppUsage> appUsages, final int[] chartColors) {

        ArrayList<com.txusballesteros.widgets.FitChartValue> entries = new ArrayList<>();

        for (int i = 0; i < appUsages.size(); i++) {

            // chartColors needs at least as many entries as appUsages, including any others row,
            // or indexing throws ArrayIndexOutOfBoundsException.
            int color = chartColors[i];

            // Entry i carries the usageTime of appUsages entry i and color i, keeping the list
            // order.
            com.txusballesteros.widgets.FitChartValue entry = new com.txusballesteros.widgets.FitChartValue(appUsages.get(i).usageTime, color);

            entries.add(entry);
        }

        return entries;
    }

}
