/*
 * Maps the app's dark-mode preference strings onto AppCompat night modes. The four mode strings
 * are read once, when the class loads, from a resource array whose order fixes their meaning:
 * light, dark, follow-system, auto. savedDarkMode reads the stored choice, defaulting to
 * follow-system, and its result can be passed to applyDarkMode, which honours it only for paying
 * users.
 */
package app.theme;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

public final class DarkModeManager {

    public static final DarkModeManager INSTANCE = new DarkModeManager();

    public static String modeLight;
    public static String modeDark;
    public static String modeDefault;
    public static String modeAuto;

    static {
        // The array must hold at least four entries in this order, or class initialisation fails
        // with an index error; App.instance must already be set when this class first loads.
        String[] stringArray = App.instance.getResources().getStringArray(R.array.dark_mode_values);
        Intrinsics.checkExpressionValueIsNotNull(stringArray, "App.get().resources.getS\u2026R.array.dark_mode_values)");
        modeLight = stringArray[0];
        modeDark = stringArray[1];
        modeDefault = stringArray[2];
        modeAuto = stringArray[3];
    }

    public final void applyDarkMode(String mode) {
        // Without premium the mode argument is ignored and the light mode is applied.
        if (!App.instance.userPaid) {
            // 1 is AppCompatDelegate.MODE_NIGHT_NO.
            AppCompatDelegate.setDefaultNightMode(1);
            return;
        }
        if (Intrinsics.areEqual(mode, modeDefault)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (Intrinsics.areEqual(mode, modeDark)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (Intrinsics.areEqual(mode, modeAuto)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        } else if (Intrinsics.areEqual(mode, modeLight)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // A mode string matching none of the four leaves the current setting untouched.
    }

    public final String savedDarkMode() {
        return PreferenceManager.getDefaultSharedPreferences(App.instance)
                .getString(App.instance.getString(R.string.pref_dark_mode), modeDefault);
    }
}
