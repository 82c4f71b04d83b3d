/*
 * Builds the app-limit list off the main thread. loadApps raises loading, then runs on the
 * tracker's executor. There it pairs each launchable app, except this one, with its stored
 * DailyAppLimit or a new zero limit. It then sorts the items and posts the list. Both values use
 * postValue because they are set from a background thread.
 */
package app.applimit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solsator.usagetracker.App;
import com.solsator.usagetracker.applimitscreen.DailyAppLimit;

import app.storage.AppLimitModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLimitViewModel extends ViewModel {
    public final MutableLiveData<ArrayList<AppLimitItem>> apps = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();


    public void loadApps(Context context, AppLimitModule module) {
        loading.postValue(true);
        App.instance.getTracker().executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<DailyAppLimit> limits = module.getAllLimits();
                PackageManager pm = context.getPackageManager();
                List<ApplicationInfo> installedApps = MediaSessionCompat.getLaunchableApps(pm);
                ArrayList<AppLimitItem> appList = new ArrayList<>();

                for (int i = 0; i < installedApps.size(); i++) {
                    ApplicationInfo info = installedApps.get(i);
                    // This app's own package is left out of the list.
                    if (context.getPackageName().equals(info.packageName)) {
                        continue;
                    }

                    // Each app does a linear search of the stored limits, and the first match by
                    // package name is used.
                    DailyAppLimit limit = null;
                    for (DailyAppLimit appLimit : limits) {
                        if (info.packageName.equals(appLimit.packageName)) {
                            limit = appLimit;
                            break;
                        }
                    }
                    if (limit == null) {
                        // An app with no stored limit gets a limit of 0, so every item has a
                        // non-null limit.
                        limit = new DailyAppLimit(info.packageName, 0);
                    }
                    AppLimitItem item = new AppLimitItem(limit, pm);
                    appList.add(item);
                }

                Collections.sort(appList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        AppLimitItem item1 = (AppLimitItem)o1;
                        AppLimitItem item2 = (AppLimitItem)o2;
                        // Sorts by limit, largest first. For limits 0 (item1) and 120 (item2) the
                        // result is 120 - 0 = 120, which is positive, so the 0 item goes after the
                        // 120 item.
                        return item2.limit.limit - item1.limit.limit;
                    }
                });
                loading.postValue(false);
                apps.postValue(appList);
            }
        });
    }
}
