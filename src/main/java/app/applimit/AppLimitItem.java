/*
 * Pairs a stored daily limit with the app's label and icon, both looked up by package name through
 * PackageManager.
 */
package app.applimit;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MediaSessionCompat;

import com.solsator.usagetracker.applimitscreen.DailyAppLimit;

public class AppLimitItem {
    public DailyAppLimit limit;
    public String label;
    public Drawable icon;

    public AppLimitItem(DailyAppLimit limit, PackageManager pm) {
        this.limit = limit;
        try {
            // If the package isn't found, the stack trace is printed and label and icon stay null.
            this.label = MediaSessionCompat.getAppLabel(pm, limit.packageName);
            this.icon = pm.getApplicationIcon(limit.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
