/*
 * One app's usage row: package name, display label, icon and accumulated time, with the label and
 * icon looked up through PackageManager at construction.
 */
package app.usage2;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MediaSessionCompat;

public class AppUsage {
    public String packageName;
    public String appName;
    public long usageTime;
    public Drawable icon;

    public AppUsage(String _package, long usageTime, PackageManager packageManager) {
        // A null package builds an aggregate "Others" entry with no package, no icon and zero
        // usage time, whatever usageTime was passed.
        if (_package != null) {
            this.packageName = _package;
            this.usageTime = usageTime;
            try {
                appName = MediaSessionCompat.getAppLabel(packageManager, _package);
                icon = packageManager.getApplicationIcon(_package);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            appName = "Others";
        }
    }

    public void addUsageTime(long time) {
        usageTime += time;
    }
}
