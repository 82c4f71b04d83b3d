package app.storage;

import android.content.Context;

import e.g.c.k_2;

import java.util.ArrayList;
import java.util.List;

public class WhitelistModule extends l.a.a.b {


    public WhitelistModule(Context context) {
        super(context, "whitelist_module", 1);
    }

    public void saveWhitelist(List<String> whitelistedApps) {
        // A null or empty list deletes the key instead of storing an empty array.
        if(whitelistedApps != null && whitelistedApps.size() > 0) {
            k_2 gson = new k_2();
            a("sp_whitelisted_apps", gson.a(whitelistedApps));
        } else {
            a("sp_whitelisted_apps");
        }
    }

    public ArrayList<String> getWhitelist() {
        ArrayList<String> whitelistedApps = new ArrayList<>();
        String apps = b("sp_whitelisted_apps", null);
        // No stored key returns an empty list, never null.
        if(apps != null) {
            k_2 gson = new k_2();
            whitelistedApps = gson.a(apps, new e.g.c.e0.a<ArrayList<String>>(){}.b);
        }
        return whitelistedApps;
    }
}
