/*
 * Fakes the device state the app reads, all through Robolectric shadows of the running
 * application: usage-access permission, installed launchable apps, and foreground sessions timed
 * from local midnight. settle() drains the main looper while background queries finish. texts()
 * flattens a view tree into the visible strings that the tests compare. Every member is static and
 * acts on the single application that app() returns.
 */
package com.solsator.usagetracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Calendar;

/** Test helper: the device state that the app reads (usage access, installed apps, usage). */
public final class TestDevice {
    /**
     * One minute in milliseconds; because it is a long, minutes * MINUTE is computed in long
     * arithmetic and cannot overflow int.
     */
    public static final long MINUTE = 60_000L;

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void usageAccess(boolean granted) {
        // Sets the app-op that guards usage stats for this app's uid and package, allowed when
        // granted and ignored otherwise.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app().getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    public static void install(String pkg, String label) {
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        // Besides the package record, the app gets an icon and a main activity with a launcher
        // filter, so code that lists launchable apps finds it under its label.
        packages.setApplicationIcon(pkg, new ColorDrawable(0xFF3F51B5));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** Today's start plus the given minutes, for daysAgo days back. */
    public static long at(int daysAgo, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        // For example, at(1, 480) is yesterday at 08:00; subtracting through DAY_OF_YEAR rolls
        // back correctly across month and year boundaries.
        return calendar.getTimeInMillis() + minutes * MINUTE;
    }

    /** One foreground session, as events and as a usage-stats bucket. */
    public static void session(String pkg, long start, long end) {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE));
        // The same session is recorded both as a foreground/background event pair and as a stats
        // bucket with its total, so code reading either source sees the same figures.
        usage.addEvent(pkg, start, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent(pkg, end, UsageEvents.Event.MOVE_TO_BACKGROUND);
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(start).setLastTimeStamp(end).setTotalTimeInForeground(end - start).build());
    }

    /** Runs the main looper while the background queries finish. */
    public static void settle() {
        // Fifteen rounds of idling plus a 50 ms sleep give background threads about 750 ms to post
        // their results, and the final idle runs whatever they posted in the last round.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers can still see it, while the loop keeps
                // going.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Hidden views and their whole subtrees are skipped, so the list holds only what a user
        // would see; a view that is both a TextView and a ViewGroup adds its own text before its
        // children's.
        if (!view.isShown()) return texts;
        if (view instanceof android.widget.TextView) texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
