/*
 * Turns UsageStatsManager data into three views for the UI: per-app totals for a period, bar-chart
 * data, and timeline sessions built from foreground and background events. The day argument picks
 * the range: 1 runs from startOfDay() onward, 2 runs from startOfDay(1) to startOfDay(), and
 * larger values run from startOfDay(day) to startOfDay(). The class keeps no state between calls.
 */
package app.storage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.format.DateUtils;

import app.ui.DescendingDurationSecondaryComparator;
import app.ui.MinuteAxisFormatter;
import app.ui.UsageStatsTimeComparator;
import e.a.a.timeline.TimelineEvent;
import app.usage2.AppUsage;
import app.usage2.UsageData;

import com.solsator.usagetracker.App;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class UsageStatsHelper {

    /**
     * Ranges 1 and 2 are handed to getAppUsages. For longer ranges the per-package stats are
     * merged here and then sorted, longest duration first.
     */
    public List<AppUsage> getAppUsage(Context context, int day) {
        ArrayList<AppUsage> appUsages;
        if(day == 1) {
            Calendar calendar = MediaSessionCompat.startOfDay();
            // This overload takes only a start time, so usage from the start of today onward is
            // counted.
            appUsages = MediaSessionCompat.getAppUsages(context, calendar.getTimeInMillis(),
                    Integer.MAX_VALUE, App.instance.excludeLauncher);
        } else if (day == 2) {
            Calendar startCal = MediaSessionCompat.startOfDay(1);
            Calendar endCal = MediaSessionCompat.startOfDay();
            appUsages = MediaSessionCompat.getAppUsages(context, startCal.getTimeInMillis(),
                    endCal.getTimeInMillis(), Integer.MAX_VALUE, App.instance.excludeLauncher);
        } else {
            Calendar startCal = MediaSessionCompat.startOfDay(day);
            Calendar endCal = MediaSessionCompat.startOfDay();
            appUsages = new ArrayList<>();
            UsageStatsManager usageStatsService = MediaSessionCompat.getUsageStatsManager(context);
            int type = UsageStatsManager.INTERVAL_BEST;
            // With INTERVAL_BEST the system picks the bucket size. One package can therefore
            // appear in several UsageStats entries, which is why entries are merged below.
            List<UsageStats> stats = usageStatsService.queryUsageStats(type,
                    startCal.getTimeInMillis(), endCal.getTimeInMillis());
            Collections.sort(stats, new UsageStatsTimeComparator());

            PackageManager packageManager = context.getApplicationContext().getPackageManager();

            // With the exclude-launcher setting on, the launcher package is excluded from the results.
            String launcherPackage = App.instance.excludeLauncher ? MediaSessionCompat.getLauncherPackage(packageManager) : null;

            for (UsageStats usageStats : stats) {
                // Packages with no foreground time are skipped before any PackageManager lookup.
                if(usageStats.getTotalTimeInForeground() == 0) continue;
                // When the exclude-launcher setting is off, launcherPackage is null, equals never
                // matches, and nothing is skipped here.
                if(usageStats.getPackageName().equals(launcherPackage)) {
                    continue;
                }

                // Packages with no launch intent, such as apps without a launcher activity, are
                // left out.
                Intent intent = packageManager.getLaunchIntentForPackage(usageStats.getPackageName());
                if(intent == null) {
                    continue;
                }

                AppUsage existing = null;
                // A linear search finds an existing entry for the package. For example, two
                // buckets for one package of 1000 ms and 500 ms end up in a single AppUsage
                // through addUsageTime.
                for (AppUsage usage : appUsages) {
                    if(usage.packageName.equals(usageStats.getPackageName())) {
                        existing = usage;
                        break;
                    }
                }

                if(existing != null) {
                    existing.addUsageTime(usageStats.getTotalTimeInForeground());
                } else {
                    AppUsage usage = new AppUsage(usageStats.getPackageName(),
                            usageStats.getTotalTimeInForeground(), packageManager);
                    appUsages.add(usage);
                }
            }

            // sort by duration
            Collections.sort(appUsages, new DescendingDurationSecondaryComparator());
        }
        return appUsages;
    }

    /**
     * Builds chart bars and matching x-axis labels. Range 1 gives one bar per hour from the start
     * of today up to now, range 2 gives hourly bars for the range that ends at startOfDay(), and
     * longer ranges give one bar per day. Bar x values come from the interval counter, which
     * starts at 0.
     */
    public UsageData getUsageChart(Context context, int day, boolean excludeLauncher) {
        long currentTimestamp = System.currentTimeMillis();
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<String> axisLabels = new ArrayList<>();
        int interval = 0;

        if(day == 1) {
           Calendar startCal = MediaSessionCompat.startOfDay();
           Calendar endCal = MediaSessionCompat.startOfDay();
           endCal.add(Calendar.HOUR_OF_DAY, 1);
            // The loop runs while a slot starts before now, so the current partial hour is
            // included. At 10:30 there are 11 bars, labelled 1:00 through 11:00.
            while (startCal.getTimeInMillis() < currentTimestamp) {
                long totalUsage = 0L;

                List<AppUsage> appUsages = MediaSessionCompat.getAppUsages(context,
                        startCal.getTimeInMillis(), endCal.getTimeInMillis(),
                        Integer.MAX_VALUE, excludeLauncher);

                for (AppUsage appUsage : appUsages) {
                    totalUsage += appUsage.usageTime;
                }
                // convert to hours
                float totalHours = TimeUnit.MILLISECONDS.toMinutes(totalUsage) / 60f;

                barEntries.add(new BarEntry(interval, totalHours));
                // Each bar is labelled by the hour its slot ends, so the 0:00 to 1:00 slot reads
                // "1:00".
                axisLabels.add(String.format(Locale.ROOT, "%d:00", endCal.get(Calendar.HOUR_OF_DAY)));

                startCal.add(Calendar.HOUR_OF_DAY, 1);
                endCal.add(Calendar.HOUR_OF_DAY, 1);
                interval++;
            }

        } else if (day == 2) {

            Calendar startCal = MediaSessionCompat.startOfDay(1);
            Calendar endCal = MediaSessionCompat.startOfDay(1);
            endCal.add(Calendar.HOUR_OF_DAY, 1);
            Calendar currentCal = MediaSessionCompat.startOfDay();
            // Slots are added until one would end after startOfDay(). A slot whose end is exactly
            // startOfDay() is included and labelled "0:00".
            while (endCal.getTimeInMillis() <= currentCal.getTimeInMillis()) {
                long totalUsage = 0L;

                List<AppUsage> appUsages = MediaSessionCompat.getAppUsages(context,
                        startCal.getTimeInMillis(), endCal.getTimeInMillis(),
                        Integer.MAX_VALUE, excludeLauncher);

                for (AppUsage appUsage : appUsages) {
                    totalUsage += appUsage.usageTime;
                }

                // convert to hours
                float totalHours = TimeUnit.MILLISECONDS.toMinutes(totalUsage) / 60f;
                barEntries.add(new BarEntry(interval, totalHours));
                axisLabels.add(String.format(Locale.ROOT, "%d:00", endCal.get(Calendar.HOUR_OF_DAY)));

                startCal.add(Calendar.HOUR_OF_DAY, 1);
                endCal.add(Calendar.HOUR_OF_DAY, 1);
                interval++;
            }
        } else {
            // The loop starts at i = 1, so x = 0 is the slot that begins at startOfDay(1). Each
            // slot is the 24 hours after startOfDay(i).
            for (int i = 1; i <= day; i++) {
                Calendar startCal = MediaSessionCompat.startOfDay(i);
                Calendar endCal = MediaSessionCompat.startOfDay(i);
                endCal.add(Calendar.HOUR_OF_DAY, 24);

                long totalUsage = 0L;

                List<AppUsage> appUsages = MediaSessionCompat.getAppUsages(context,
                        startCal.getTimeInMillis(), endCal.getTimeInMillis(),
                        Integer.MAX_VALUE, excludeLauncher);

                for (AppUsage appUsage : appUsages) {
                    totalUsage += appUsage.usageTime;
                }

                // convert to hours
                if (totalUsage > 0) {
                    float totalHours = TimeUnit.MILLISECONDS.toMinutes(totalUsage) / 60f;
                    barEntries.add(new BarEntry(interval, totalHours));
                }

                // Calendar.MONTH counts from zero, hence the +1. For example, March 5 is labelled
                // "5/3".
                String label = String.format(Locale.ENGLISH, "%d/%d",
                        startCal.get(Calendar.DAY_OF_MONTH),
                        startCal.get(Calendar.MONTH) + 1);
                axisLabels.add(label);
                interval++;
            }
        }

        com.github.mikephil.charting.data.BarDataSet barDataSet = new com.github.mikephil.charting.data.BarDataSet(barEntries, "Usage (in hours)");
        // The default colour list is cleared so every bar is drawn in white.
        barDataSet.getColors().clear();
        barDataSet.getColors().add(Color.WHITE);

        com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(barDataSet);
        barData.setDrawValues(true);
        barData.setValueFormatter(new MinuteAxisFormatter());

        return new UsageData(barData, axisLabels);
    }

    /**
     * Reads raw events for the time range and keeps only foreground and background moves from
     * packages that aren't ignored. It sorts them newest first and pairs each background event
     * with the foreground event just after it. It then drops very short sessions and joins
     * sessions of the same package separated by gaps of 5 s or less.
     */
    public List<TimelineEvent> getUsageSessions(Context context, long startTime, long endTime) {
        UsageStatsManager mUsageStatsManager = MediaSessionCompat.getUsageStatsManager(context);

        List<TimelineEvent> timelineEventList = new ArrayList<>();
        UsageEvents.Event prev = new UsageEvents.Event();
        UsageEvents usageEvents;
        usageEvents = mUsageStatsManager.queryEvents(startTime, endTime);
        // The result is null, not an empty list, when there are no events at all. If events exist
        // but are all filtered out, the result is an empty list.
        if (!usageEvents.hasNextEvent()) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();

        // Events from the system UI and the "android" package are dropped so they don't split app
        // sessions.
        List<String> IGNORED_PACKAGES = new ArrayList<>();
        IGNORED_PACKAGES.add("com.android.systemui");
        IGNORED_PACKAGES.add("android");
        loop:
        while (usageEvents.getNextEvent(prev)) {
            for (String ignoredPackage : IGNORED_PACKAGES) {
                if (ignoredPackage.equals(prev.getPackageName())) {
                    // The labelled continue moves on to the next event. The same Event object is
                    // then filled again by getNextEvent.
                    continue loop;
                }
            }

            if (prev.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                timelineEventList.add(new TimelineEvent(prev.getPackageName(), prev.getEventType(),
                        prev.getTimeStamp()));
            } else if(prev.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND){
                timelineEventList.add(new TimelineEvent(prev.getPackageName(), prev.getEventType(),
                        prev.getTimeStamp()));
            }
            prev = new UsageEvents.Event();
        }


        // The pairing below relies on this newest-first order: a package's background event comes
        // before its foreground event in the list.
        Collections.sort(timelineEventList, MediaSessionCompat::compareNewestFirst);

        List<TimelineEvent> timelineSessions = new ArrayList<>();

        boolean skipNext = false;

        // Each step looks at pair idx and idx+1, so a list with fewer than two events produces no
        // sessions.
        for (int idx = 0; idx < timelineEventList.size() - 1; idx++) {

            if (skipNext) {
                skipNext = false;
                continue;
            }

            TimelineEvent a = timelineEventList.get(idx);
            TimelineEvent b = timelineEventList.get(idx + 1);

            if (a.packageName.equals(b.packageName)) {

                // A background event a followed by a foreground event b of the same package forms
                // one session. It is built from b's timestamp and a's timestamp.
                if (UsageEvents.Event.MOVE_TO_BACKGROUND == (a.kind)
                        && UsageEvents.Event.MOVE_TO_FOREGROUND == (b.kind)) {

                    TimelineEvent merge = new TimelineEvent(a.packageName, b.timestamp, a.timestamp);
                    MediaSessionCompat.loadAppInfo(merge, true, packageManager);
                    timelineSessions.add(merge);
                    // b has been used in this session, so the next step starts after it.
                    skipNext = true;
                } else if (idx == 0 || (UsageEvents.Event.MOVE_TO_BACKGROUND == a.kind && UsageEvents.Event.MOVE_TO_BACKGROUND == b.kind)) {
                    // Only the newest event, at idx 0, can become a single session without a
                    // partner. It is built from b's timestamp and MOVE_TO_FOREGROUND.
                    if (idx == 0) {
                        TimelineEvent singleton = new TimelineEvent(a.packageName, b.timestamp, UsageEvents.Event.MOVE_TO_FOREGROUND);
                        MediaSessionCompat.loadAppInfo(singleton, true, packageManager);
                        timelineSessions.add(singleton);
                    }
                    //else unhandled case
                }
            } else {
                // Consecutive events from different packages form a session only at idx 0, the
                // same way as the same-package case above.
                if (idx == 0) {
                    TimelineEvent singleton = new TimelineEvent(a.packageName, b.timestamp, UsageEvents.Event.MOVE_TO_FOREGROUND);
                    MediaSessionCompat.loadAppInfo(singleton, true, packageManager);
                    timelineSessions.add(singleton);
                }
            }
        }

        // The sessions are walked again in the same newest-first order, and last is the most
        // recent one that was kept.
        TimelineEvent last = null;

        for (Iterator<TimelineEvent> it = timelineSessions.iterator(); it.hasNext(); ) {

            // The first session only starts off last and is never checked for length.
            if (last == null) {
                last = it.next();
                continue;
            }

            TimelineEvent item = it.next();
            // Sessions with a positive endTime that last under 600 ms are removed. Sessions whose
            // endTime is not positive are kept.
            if (item.endTime > 0 && item.endTime - item.startTime < 600) {
                it.remove();
                continue;
            }

            // Sessions of the same package are joined when the older one ends 5 s or less before
            // the newer one starts. For example, a newer session 10:00:10–10:05 and an older one
            // 09:50–10:00:07 are 3 s apart and become 09:50–10:05.
            if (last.packageName.equals(item.packageName)
                    && last.startTime - item.endTime <= DateUtils.SECOND_IN_MILLIS * 5) {

                last.startTime = item.startTime;
                it.remove();
            } else {
                last = item;
            }
        }
        return timelineSessions;
    }
}
