/*
 * WorkManager worker that posts a daily screen-time summary notification at about 21:00.
 * scheduleDailyNotification cancels any work with the daily tag and enqueues a one-time request
 * delayed until the next 21:00. doWork totals today's usage from start of day and yesterday's full
 * day, then builds a title and a comparison line. It posts a notification that opens
 * LockScreenActivity with argument 1, then calls scheduleDailyNotification again, so each run
 * queues the next. The tag is the only state the two share.
 */
package com.solsator.usagetracker.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.solsator.screentime.R;
import com.solsator.usagetracker.lockscreen.LockScreenActivity;

import java.util.Calendar;
import java.util.List;

import app.usage2.AppUsage;
import com.solsator.usagetracker.App;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NotificationHandler extends Worker {

    public NotificationHandler(@NonNull Context context,
                               @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Cancels all work with the tag, both pending and running, so that rescheduling does not stack
     * duplicate requests.
     */
    public static void cancelNotificationWork() {
        WorkManager.getInstance(App.instance).cancelAllWorkByTag("daily_usage_notification");
    }

    public static void scheduleDailyNotification() {
        cancelNotificationWork();
        Calendar now = Calendar.getInstance();
        Calendar notificationTime = Calendar.getInstance();
        notificationTime.set(Calendar.HOUR_OF_DAY, 21);
        notificationTime.set(Calendar.MINUTE, 0);
        // MILLISECOND is not cleared, so the target can differ from exactly 21:00:00 by under a
        // second.
        notificationTime.set(Calendar.SECOND, 0);
        //if it's before the specified time, schedule to notify later today; otherwise do
        // it tomorrow
        if (notificationTime.before(now)) {
            notificationTime.add(Calendar.HOUR_OF_DAY, 24);
        }
        // At 08:00 the delay is 13 hours. At 22:30, today's 21:00 has passed, so the 24-hour shift
        // gives tomorrow's 21:00 and a delay of 22h30m.
        long diffInMillis = notificationTime.getTimeInMillis() - now.getTimeInMillis();
        OneTimeWorkRequest myWorkRequest =
                new OneTimeWorkRequest.Builder(NotificationHandler.class)
                        .setInitialDelay(diffInMillis, TimeUnit.MILLISECONDS)
                        .addTag("daily_usage_notification")
                        .setInputData(Data.EMPTY)
                        .build();
        WorkManager.getInstance(App.instance).enqueue(myWorkRequest);

    }

    /**
     * WorkManager calls this on a background thread.
     */
    @NonNull @Override public ListenableWorker.Result doWork() {
        // Defaults to true when the preference has never been set.
        boolean isExcludeLauncher =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getBoolean(getApplicationContext().getString(R.string.sp_exclude_launcher),
                                true);

        //query for start of day -> moment
        long startTime = MediaSessionCompat.startOfDay().getTimeInMillis();
        List<AppUsage> statsList =
                MediaSessionCompat.getAppUsages(getApplicationContext(), startTime,
                        32767, isExcludeLauncher);
        long totalScreenTime =
                MediaSessionCompat.getTotalUsage(statsList);
        // Integer division drops any remainder below 1000 before formatting.
        String screenTime = MediaSessionCompat.formatDuration(
                totalScreenTime / 1000);

        //query for start of yesterday -> end of yesterday
        Calendar yesterday = MediaSessionCompat.startOfDay(1);
        long yesterdayStartMillis = yesterday.getTimeInMillis();
        long yesterdayEndMillis = MediaSessionCompat.startOfDay().getTimeInMillis();
        List<AppUsage> yesterdayUsageStat =
                MediaSessionCompat.getAppUsages(getApplicationContext(), yesterdayStartMillis, yesterdayEndMillis,
                        32767, isExcludeLauncher);
        long yesterdayScreenTime =
                MediaSessionCompat.getTotalUsage(yesterdayUsageStat);

        String comparisonText = "";
        // With no usage yesterday the comparison is skipped, and the description is only "Tap to
        // view more details".
        if (yesterdayScreenTime != 0) {
            try {
                double percentageIncrease =
                        MediaSessionCompat.percentChange(totalScreenTime,
                                yesterdayScreenTime);
                // A positive change uses the "more" text. Zero or negative takes the absolute
                // value and uses "less", so -12.5 gives "12.50% less than yesterday's screen time.
                // ". Passing "%" through %s avoids escaping it, and Locale.ENGLISH keeps '.' as
                // the decimal separator.
                if (percentageIncrease > 0) {
                    comparisonText =
                            String.format(Locale.ENGLISH,
                                    "%.2f%s more than yesterday's screen time. ",
                                    percentageIncrease,
                                    "%");
                } else {
                    percentageIncrease = Math.abs(percentageIncrease);
                    comparisonText =
                            String.format(Locale.ENGLISH,
                                    "%.2f%s less than yesterday's screen time. ",
                                    percentageIncrease,
                                    "%");
                }
            } catch (Exception ignored) {
            }
        }
        String title = String.format("Today's screen time is %s", screenTime);
        String description = comparisonText + "Tap to view more details";

        Intent showOverLayIntent =
                LockScreenActivity.createIntent(getApplicationContext(), 1);
        // Request code 1 means a later call reuses the same PendingIntent; SDK 31+ needs a mutability flag.
        PendingIntent showOverLayPendingIntent =
                PendingIntent.getActivity(getApplicationContext(),
                        1,
                        showOverLayIntent,
                        PendingIntent.FLAG_IMMUTABLE);


        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;
        // On API 26 and above the channel is created on every run. Creating it again with the same
        // ID does not reset settings the user has changed for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel =
                    new NotificationChannel("CHANNEL_NOTIFICATIONS",
                            "Notifications", importance);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    , attrs);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext(),
                            "CHANNEL_NOTIFICATIONS");
        } else {
            // Before API 26 channels do not exist, and the null channel ID is ignored.
            notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), null);
        }
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(description);
        notificationBuilder.setContentIntent(showOverLayPendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        // These defaults take effect before API 26; on later versions the channel's settings
        // control sound, vibration and lights.
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        // Tapping the notification opens the content intent and removes the notification.
        notificationBuilder.setAutoCancel(true);
        // A fixed ID means each day's post replaces the previous one if it is still showing.
        notificationManager.notify(327, notificationBuilder.build());


        //reschedule for days after
        scheduleDailyNotification();
        // Reached only after the next day's request has been enqueued; a run at 21:00:05 queues
        // tomorrow's 21:00, about 23h59m55s later.
        return new ListenableWorker.Result.Success(Data.EMPTY);
    }

}
