/*
 * Reads the custom focus-mode and daily-limit alert texts from the Tray store named app_module,
 * version 1.
 */
package app.storage;

import net.grandcentrix.tray.TrayPreferences;

import android.content.Context;
import android.text.TextUtils;

import com.solsator.screentime.R;

public class AppMessageModule extends TrayPreferences {


    public AppMessageModule(Context context) {
        super(context, "app_module", 1);
    }

    public String getFocusMessage(Context context) {
        String message = getString("KEY_CUSTOM_FOCUS_MESSAGE", null);
        // A null or empty stored value falls back to the bundled resource text, so clearing a
        // message restores the default.
        if(TextUtils.isEmpty(message)) {
            message = context.getString(R.string.alert_focus_mode);
        }
        return message;
    }

    public String getLimitMessage(Context context) {
        String message = getString("KEY_CUSTOM_LIMIT_MESSAGE", null);
        if(TextUtils.isEmpty(message)) {
            message = context.getString(R.string.alert_daily_limit);
        }
        return message;
    }
}
