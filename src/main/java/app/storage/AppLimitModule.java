/*
 * Stores one DailyAppLimit per app in the Tray store named app_limit_module, version 1. The key is
 * the package name and the value is the limit as Gson JSON. Saving again under the same package
 * replaces the old limit.
 */
package app.storage;

import com.google.gson.Gson;

import net.grandcentrix.tray.TrayPreferences;

import android.content.Context;
import android.text.TextUtils;

import com.solsator.usagetracker.applimitscreen.DailyAppLimit;


import java.util.ArrayList;

import net.grandcentrix.tray.TrayItem;

public class AppLimitModule extends TrayPreferences {


    public AppLimitModule(Context context) {
        super(context, "app_limit_module", 1);
    }

    public void saveLimit(String packageName, DailyAppLimit limit) {
        Gson gson = new Gson();
        put(packageName, gson.toJson(limit));
    }

    public final DailyAppLimit getLimit(String packageName) {
        // A missing key and an empty stored string both give null, and Gson is never called on
        // them.
        String json = getString(packageName, null);
        if(!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, DailyAppLimit.class);
        }
        return null;
    }

    public ArrayList<DailyAppLimit> getAllLimits() {
        ArrayList<DailyAppLimit> dailyAppLimits = new ArrayList<>();
        // Each entry is read again by its key through getLimit. Entries that hold nothing are
        // skipped, so the list can be shorter than the store.
        for (TrayItem sharedEntry : getAll()) {
            DailyAppLimit limit = getLimit(sharedEntry.key());
            if(limit != null) {
                dailyAppLimits.add(limit);
            }
        }
        return dailyAppLimits;
    }
}
