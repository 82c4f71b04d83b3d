/*
 * Loads launchable apps marked by whether they are on the saved whitelist, and saves the marked
 * ones back. loadApps runs on the tracker's executor, skips this app, sets checked for each
 * whitelisted package and posts the list with checked apps first. saveWhitelist turns the checked
 * flags back into a list of package names.
 */
package app.whitelist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solsator.usagetracker.App;

import app.select.AppInfo;
import app.storage.WhitelistModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhitelistViewModel extends ViewModel {

    public final MutableLiveData<ArrayList<AppInfo>> apps = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();


    public void loadApps(Context context, WhitelistModule module) {
        // This value is posted rather than set, so the call works from any thread. The fragment
        // keeps Save disabled until false arrives.
        loading.postValue(true);
        App.instance.getTracker().executor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> whitelist = module.getWhitelist();
                ArrayList<AppInfo> appList = new ArrayList<>();
                PackageManager pm = context.getPackageManager();
                List<ApplicationInfo> installedApps = MediaSessionCompat.getLaunchableApps(pm);

                for (ApplicationInfo info : installedApps) {
                    if (context.getPackageName().equals(info.packageName)) {
                        continue;
                    }
                    AppInfo appInfo = new AppInfo(info.packageName, pm);
                    // A null whitelist leaves every app unchecked.
                    if (whitelist != null && whitelist.contains(info.packageName)) {
                        appInfo.checked = true;
                    }
                    appList.add(appInfo);
                }

                Collections.sort(appList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        // The arguments are reversed, so true sorts before false. Collections.sort
                        // is stable, so each group keeps the installed-apps order.
                        return Boolean.compare(((AppInfo)o2).checked, ((AppInfo)o1).checked);
                    }
                });
                // The list is posted before loading is cleared, so Save is enabled only with the list in place.
                apps.postValue(appList);
                loading.postValue(false);
            }
        });
    }

    public void saveWhitelist(WhitelistModule module, List<AppInfo> apps) {
        List<String> whitelist = new java.util.ArrayList<>();
        // With null apps an empty list is saved. Otherwise only the package names of checked rows
        // are kept.
        if (apps != null) {
            for (AppInfo item : apps) {
                if (item.checked) {
                    whitelist.add(item.packageName);
                }
            }
        }
        module.saveWhitelist(whitelist);
    }
}
