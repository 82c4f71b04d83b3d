package e.a.a.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.media.session.MediaSessionCompat;

import app.select.AppInfo;

import com.solsator.usagetracker.App;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The ViewModel for the AppList
 * Handles the loading of the app list in a background thread
 * For easy serialization back to main thread, use LiveData object
 */
public class AppListViewModel extends ViewModel {
    // used to communicate back to main
    public final MutableLiveData<ArrayList<AppInfo>> apps = new MutableLiveData<>();

    /**
     * Loads the installed apps on a background thread and publishes them
     */
    public void loadApps(final Context context, final List<String> selectedApps) {
        // The package scan and sort run off the calling thread. Observers get the list through the
        // apps holder only once it is fully built and sorted.
        App.instance.getTracker().shortTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppInfo> apps = new ArrayList<>();

                PackageManager packageManager = context.getPackageManager();

                for (ApplicationInfo app : MediaSessionCompat.getLaunchableApps(packageManager)) {
                    // do not include self package
                    if (context.getPackageName().equals(app.packageName)) continue;

                    AppInfo info = new AppInfo(app.packageName, packageManager);
                    // A null selectedApps counts as nothing selected, so every entry stays
                    // unchecked.
                    if (selectedApps != null && selectedApps.contains(app.packageName)) {
                        info.checked = true;
                    }
                    apps.add(info);
                }

                // checked apps first
                Collections.sort(apps, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        AppInfo p1 = (AppInfo)o1;
                        AppInfo p2 = (AppInfo)o2;
                        // Comparing p2 to p1 puts checked entries ahead of unchecked ones.
                        // Collections.sort is stable, so each group keeps the order of the package
                        // scan.
                        return Boolean.compare(p2.checked, p1.checked);
                    }
                });

                // notify view
                AppListViewModel.this.apps.postValue(apps);
            }
        });
    }
}
