/*
 * Row model for app selection. It takes a package name and loads the label and icon through
 * PackageManager. If the package is not found, the exception is printed and appName and icon stay
 * null.
 */
package app.select;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MediaSessionCompat;

public class AppInfo {
    public String packageName, appName;
    public Drawable icon;

    /**
     * The toggle state that the adapter copies into the row's switch.
     */
    public boolean checked;

    public AppInfo(String packageName, PackageManager packageManager) {
        this.packageName = packageName;
        try {
            appName = MediaSessionCompat.getAppLabel(packageManager, packageName);
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
