/*
 * Keeps Downtime entries as Gson JSON in the Tray store named downtime_module, each keyed by its
 * timeRange. It answers whether a package is inside any downtime window at the current clock time.
 */
package app.storage;

import com.google.gson.Gson;

import net.grandcentrix.tray.TrayPreferences;

import android.content.Context;
import android.text.TextUtils;

import com.solsator.usagetracker.entities.Downtime;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.grandcentrix.tray.TrayItem;

public class DowntimeModule extends TrayPreferences {


    public DowntimeModule(Context context) {
        super(context, "downtime_module", 1);
    }

    public void saveDowntime(String previousKey, Downtime downtime) {
        // Editing a downtime may change its timeRange and so its key. The old key is removed first
        // so the edit doesn't leave a second entry. When the key is unchanged it is removed and
        // then written again.
        if(!TextUtils.isEmpty(previousKey)) {
            remove(previousKey);
        }
        Gson gson = new Gson();
        put(downtime.timeRange, gson.toJson(downtime));
    }

    public ArrayList<Downtime> getAllDowntimes() {
        ArrayList<Downtime> downtimes = new ArrayList<>();
        for (TrayItem sharedEntry : getAll()) {
            String json = getString(sharedEntry.key(), null);
            Gson gson = new Gson();
            Downtime downtime = gson.fromJson(json, Downtime.class);
            // One unreadable entry makes the whole read throw; isInDowntime catches this and
            // returns false.
            if(downtime == null) {
                throw new NullPointerException();
            }
            downtimes.add(downtime);
        }
        return downtimes;
    }

    public void deleteDowntime(String key) {
        remove(key);
    }

    public boolean isInDowntime(String packageName) {
        try {
            List<Downtime> downtimes = getAllDowntimes();
            for (Downtime dt : downtimes) {
                if(dt != null && dt.apps != null && dt.apps.contains(packageName)) {
                    Calendar now = Calendar.getInstance();
                    // The clock time becomes an HHMM integer: 09:05 gives "0905", which parses to
                    // 905.
                    int currentTime = Integer.parseInt(String.format(
                            Locale.US,
                            "%02d%02d",
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE)));
                    // Both ends are inclusive, and the check uses startTime and endTime as numbers
                    // on the same HHMM scale. With a start of 900 and an end of 1700, the time 905
                    // matches.
                    if(currentTime >= dt.startTime && currentTime <= dt.endTime) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
