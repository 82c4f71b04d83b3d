package app.storage;

import android.content.Context;
import android.text.TextUtils;

import com.solsator.usagetracker.applimitscreen.DailyAppLimit;

import e.g.c.k_2;

import java.util.ArrayList;

import l.a.a.c.f_2;

public class AppLimitModule extends l.a.a.b {


    public AppLimitModule(Context context) {
        // Each package name is its own key holding one JSON-serialised limit.
        super(context, "app_limit_module", 1);
    }

    public void saveLimit(String packageName, DailyAppLimit downtimeList) {
        k_2 gson = new k_2();
        a(packageName, gson.a(downtimeList));
    }

    public final DailyAppLimit getLimit(String packageName) {
        String json = b(packageName, null);
        // A missing or empty entry yields null rather than an empty limit.
        if(!TextUtils.isEmpty(json)) {
            k_2 gson = new k_2();
            return gson.a(json, DailyAppLimit.class);
        }
        return null;
    }

    public ArrayList<DailyAppLimit> getAllLimits() {
        ArrayList<DailyAppLimit> dailyAppLimits = new ArrayList<>();
        // Entries that do not deserialise to a limit are skipped.
        for (f_2 sharedEntry : a()) {
            DailyAppLimit downtime = getLimit(sharedEntry.b);
            if(downtime != null) {
                dailyAppLimits.add(downtime);
            }
        }
        return dailyAppLimits;
    }
}
