/*
 * Static helpers for the usage screens: duration and comparison texts, day boundaries, per-app
 * foreground totals from usage events, app labels and launcher lookups, and small toast, snackbar,
 * dialog and keyboard wrappers. getAppUsages is the main path. It reads events from the usage
 * stats service and pairs foreground with background events per package. It then drops
 * unlaunchable apps, and the home app when asked through getLauncherPackage. Finally it sorts with
 * DescendingDurationComparator and folds the entries past the limit into one. No state is kept
 * between calls; each method works on its arguments and the system services.
 */
package android.support.v4.media.session;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.ui.DescendingDurationComparator;
import app.usage2.AppUsage;
import e.a.a.timeline.TimelineEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's own helpers (not the media library): texts, day starts, usage lists and small UI calls.
 */
public final class MediaSessionCompat {

    private MediaSessionCompat() {
    }

    /** Duration text of a number of seconds, e.g. "1h 5m", "5m 3s" or "12s". */
    public static String formatDuration(long seconds) {
        // Splits seconds into whole hours, leftover minutes and leftover seconds, and prints only
        // the largest unit with the one below it. For example, 3661 gives h 1, m 1, s 1 and prints
        // "1h 1m", dropping the second; 65 gives "1m 5s".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (h > 0) return String.format(Locale.ROOT, "%dh %dm", h, m);
        if (m > 0) return String.format(Locale.ROOT, "%dm %ds", m, s);
        return String.format(Locale.ROOT, "%ds", s);
    }

    /** Limit text of a number of minutes. */
    public static String formatLimit(long minutes) {
        // Goes through seconds so limits use the same wording as durations: 90 minutes become 5400
        // seconds, which print as "1h 30m".
        return formatDuration(minutes * 60);
    }

    /** Percent change of current against previous. */
    public static double percentChange(long current, long previous) {
        // Measured relative to previous: 30 against 20 gives 10 × 100 / 20 = 50. With previous 0
        // the double division gives infinity or NaN rather than throwing, so showComparison checks
        // for 0 before calling this.
        return (current - previous) * 100.0 / previous;
    }

    /** Shows how today compares with the figure of the given period (2 is yesterday). */
    public static void showComparison(long today, long other, int days, TextView view) {
        // Any days value other than 2 names an N-day figure, so 7 reads "the 7-day figure".
        String period = days == 2 ? "yesterday" : String.format(Locale.ENGLISH, "the %d-day figure", days);
        if (other == 0) {
            view.setText(String.format(Locale.ENGLISH, "No usage to compare with %s", period));
            return;
        }
        // Reached only with a nonzero other, so the division in percentChange is finite.
        double change = percentChange(today, other);
        // The sign picks the wording and the absolute value is rounded to a whole percent. For
        // example, 10 against 40 gives −75, shown as "75% less"; a change of exactly 0 takes the
        // "less" branch.
        view.setText(String.format(Locale.ENGLISH, "%.0f%% %s than %s", Math.abs(change),
                change > 0 ? "more" : "less", period));
    }

    /** Start of today. */
    public static Calendar startOfDay() {
        return startOfDay(0);
    }

    /** Start of the day that lies the given number of days before today. */
    public static Calendar startOfDay(int daysAgo) {
        // Uses the default time zone and locale; the time fields are zeroed before the day shift.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Shifting after zeroing keeps the result at midnight. The lenient Calendar carries the
        // shift across month and year ends, so one day before 1 January lands on 31 December.
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return calendar;
    }

    public static UsageStatsManager getUsageStatsManager(Context context) {
        return (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /** Usage from start until now. */
    public static ArrayList<AppUsage> getAppUsages(Context context, long start, int limit, boolean excludeLauncher) {
        // Ends the window now, so sessions still open are counted up to the present.
        return getAppUsages(context, start, Calendar.getInstance().getTimeInMillis(), limit, excludeLauncher);
    }

    /**
     * Foreground time per launchable app between start and end, from the usage events, longest
     * first; apps beyond limit are summed into one "Others" entry.
     */
    public static ArrayList<AppUsage> getAppUsages(Context context, long start, long end, int limit, boolean excludeLauncher) {
        PackageManager pm = context.getPackageManager();
        // Null excludes nothing, since pkg.equals(null) is false for every package.
        String launcher = excludeLauncher ? getLauncherPackage(pm) : null;
        Map<String, Long> totals = new HashMap<>();
        // Maps each package to the clamped start of a foreground event that no background event
        // has closed yet.
        Map<String, Long> open = new HashMap<>();
        UsageEvents events = getUsageStatsManager(context).queryEvents(start, end);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            String pkg = event.getPackageName();
            // Clamps each timestamp into [start, end], so a session that began before start or
            // ended after end counts only its part of the window.
            long time = Math.max(start, Math.min(end, event.getTimeStamp()));
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // A repeated foreground with no background in between keeps the first start time.
                if (!open.containsKey(pkg)) open.put(pkg, time);
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                Long from = open.remove(pkg);
                // A background event with no open session starts from the window's start only if
                // it is the package's first event; a session that ran from before start is counted
                // once, and later unmatched background events are skipped.
                if (from == null && totals.containsKey(pkg)) continue;
                add(totals, pkg, time - (from == null ? start : from));
            }
        }
        // Sessions left open after the last event run to the window end, or to now when the window
        // reaches past the present.
        long until = Math.min(end, Calendar.getInstance().getTimeInMillis());
        for (Map.Entry<String, Long> entry : open.entrySet()) {
            add(totals, entry.getKey(), until - entry.getValue());
        }
        ArrayList<AppUsage> all = new ArrayList<>();
        for (Map.Entry<String, Long> entry : totals.entrySet()) {
            String pkg = entry.getKey();
            // Drops totals of zero or less, the excluded home app, and packages with no launch
            // intent, which also covers packages no longer installed.
            if (entry.getValue() <= 0 || pkg.equals(launcher) || pm.getLaunchIntentForPackage(pkg) == null) continue;
            all.add(new AppUsage(pkg, entry.getValue(), pm));
        }
        Collections.sort(all, new DescendingDurationComparator());
        ArrayList<AppUsage> result = new ArrayList<>();
        long others = 0L;
        for (AppUsage usage : all) {
            // Keeps the first limit entries of the sorted list. For example, limit 1 with 30, 10
            // and 5 minutes keeps the 30 and sums 15 into the extra entry; a limit of 0 sends
            // everything to that entry.
            if (result.size() < limit) result.add(usage);
            else others += usage.usageTime;
        }
        if (others != 0L) {
            // A null package marks the summed entry, and its time is added after construction.
            AppUsage other = new AppUsage(null, 0L, pm);
            other.addUsageTime(others);
            result.add(other);
        }
        return result;
    }

    private static void add(Map<String, Long> totals, String pkg, long time) {
        Long total = totals.get(pkg);
        totals.put(pkg, (total == null ? 0L : total) + time);
    }

    /** Total usage time of a list of AppUsage. */
    public static long getTotalUsage(List<AppUsage> usages) {
        long total = 0L;
        // Includes the summed entry too, so the total covers all the usage that getAppUsages kept.
        for (AppUsage usage : usages) total += usage.usageTime;
        return total;
    }

    /** Newest event first. */
    public static int compareNewestFirst(TimelineEvent first, TimelineEvent second) {
        // Passes the arguments in swapped order to Long.compare, so the later timestamp sorts
        // first.
        return Long.compare(second.timestamp, first.timestamp);
    }

    /** Fills in the event's app name and, when asked, its icon. */
    public static void loadAppInfo(TimelineEvent event, boolean withIcon, PackageManager pm) {
        // The label is null for a package that isn't installed. The icon lookup for that package
        // then throws, and the exception is only logged, leaving icon unset.
        event.appName = getAppLabel(pm, event.packageName);
        try {
            if (withIcon) event.icon = pm.getApplicationIcon(event.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            logError(e);
        }
    }

    /** Label of an installed app, or null when it isn't installed. */
    public static String getAppLabel(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Installed apps that can be launched. */
    public static List<ApplicationInfo> getLaunchableApps(PackageManager pm) {
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Applies the same launch-intent test that getAppUsages uses, so both lists agree on
            // which apps count.
            if (pm.getLaunchIntentForPackage(info.packageName) != null) apps.add(info);
        }
        return apps;
    }

    /** Package of the default home screen. */
    public static String getLauncherPackage(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits matches to activities whose filter has the DEFAULT category.
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Null when nothing resolves; getAppUsages then excludes no package.
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void logError(Throwable e) {
        Log.e("ScreenTime", e.toString(), e);
    }

    /** Keeps the soft keyboard hidden when the screen opens. */
    public static void keepKeyboardHidden(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** Hides the soft keyboard. */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token that the hide call needs.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static AlertDialog.Builder dialogBuilder(Activity activity, int title, int message, boolean cancelable) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable);
    }

    /** Device information for feedback mails. */
    public static String getDeviceInfo() {
        // Leading blank lines set the block apart from text written above it in the mail.
        return String.format(Locale.ROOT, "\n\nDevice: %s %s\nAndroid: %s (API %d)\n",
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }
}
