/*
 * Keeps the whitelist of package names as one Gson JSON array under sp_whitelisted_apps in the
 * Tray store named whitelist_module. Each save replaces the whole list.
 */
package app.storage;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import net.grandcentrix.tray.TrayPreferences;

import android.content.Context;


import java.util.ArrayList;
import java.util.List;

public class WhitelistModule extends TrayPreferences {


    public WhitelistModule(Context context) {
        super(context, "whitelist_module", 1);
    }

    public void saveWhitelist(List<String> whitelistedApps) {
        // Saving a null or empty list removes the key instead of storing an empty array.
        if(whitelistedApps != null && whitelistedApps.size() > 0) {
            Gson gson = new Gson();
            put("sp_whitelisted_apps", gson.toJson(whitelistedApps));
        } else {
            remove("sp_whitelisted_apps");
        }
    }

    public ArrayList<String> getWhitelist() {
        ArrayList<String> whitelistedApps = new ArrayList<>();
        String apps = getString("sp_whitelisted_apps", null);
        // With no stored key, the result is a new empty list rather than null, so callers can add
        // to it directly.
        if(apps != null) {
            Gson gson = new Gson();
            // The TypeToken lets Gson rebuild a typed ArrayList of strings.
            whitelistedApps = gson.fromJson(apps, new TypeToken<ArrayList<String>>(){}.getType());
        }
        return whitelistedApps;
    }
}
