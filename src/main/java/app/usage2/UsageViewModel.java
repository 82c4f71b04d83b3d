/*
 * Loads app usage for the fragment on App's tracker executor and posts results to LiveData, so
 * observers receive them on the main thread. loadUsage drives the loading flag and the list;
 * loadChart posts chart data, capping the span at 10 days.
 */
package app.usage2;

import android.content.Context;

import app.storage.UsageStatsHelper;

import com.solsator.usagetracker.App;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class UsageViewModel extends ViewModel {

    public final MutableLiveData<List<AppUsage>> usageList = new MutableLiveData<>();
    public final MutableLiveData<UsageData> chartLive = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public UsageStatsHelper usageTracker = new UsageStatsHelper();

    public void loadUsage(Context context, int days) {
        loading.postValue(true);
        App.instance.getTracker().executor.execute(new Runnable() {
            @Override
            public void run() {
                List<AppUsage> usageInfoList = usageTracker.getAppUsage(context.getApplicationContext(), days);
                loading.postValue(false);
                usageList.postValue(usageInfoList);
            }
        });
    }

    public void loadChart(Context context, int days) {
        App.instance.getTracker().executor.execute(new Runnable() {
            @Override
            public void run() {
                // Day counts above 10 are capped, e.g. 30 loads a 10-day chart; the launcher
                // exclusion flag is read from App.instance when the task runs, not when it is
                // queued.
                UsageData usageData = usageTracker.getUsageChart(context, Math.min(days, 10), App.instance.excludeLauncher);
                chartLive.postValue(usageData);
            }
        });
    }
}
