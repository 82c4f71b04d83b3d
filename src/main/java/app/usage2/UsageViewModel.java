package app.usage2;

import android.content.Context;

import app.storage.UsageStatsHelper;

import com.solsator.usagetracker.App;

import g.o.r;
import g.o.z;

import java.util.List;

public class UsageViewModel extends z {

    public final r<List<AppUsage>> usageList = new r<>();
    public final r<UsageData> chartLive = new r<>();
    public final r<Boolean> loading = new r<>();

    public UsageStatsHelper usageTracker = new UsageStatsHelper();

    public void loadUsage(Context context, int days) {
        // Loading is set before the background task is queued, so the spinner shows at once.
        loading.a(true);
        App.instance.getTracker().executor.execute(new Runnable() {
            @Override
            public void run() {
                List<AppUsage> usageInfoList = usageTracker.getAppUsage(context.getApplicationContext(), days);
                // Loading is cleared before the list is posted from the executor thread.
                loading.a(false);
                usageList.a(usageInfoList);
            }
        });
    }

    public void loadChart(Context context, int days) {
        App.instance.getTracker().executor.execute(new Runnable() {
            @Override
            public void run() {
                // Days above 10 are capped to 10 for the chart.
                UsageData usageData = usageTracker.getUsageChart(context, Math.min(days, 10), App.instance.excludeLauncher);
                chartLive.a(usageData);
            }
        });
    }
}
