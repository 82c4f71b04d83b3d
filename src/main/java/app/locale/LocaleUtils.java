/*
 * Keeps the chosen language as a language tag in a private preferences file and reads the system's
 * language. getSavedLocale returns null until saveLocale or updateLocale has run. updateLocale
 * also makes the locale the process-wide Java default.
 */
package app.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Stores the chosen language and applies it to a context's resources.
 */
public final class LocaleUtils {

    private static final String PREFS = "locale_prefs";
    private static final String KEY_LANGUAGE = "language";

    public static Locale getDefaultLocale(Context context) {
        Configuration configuration = Resources.getSystem().getConfiguration();
        // Ignores the context and reads the system configuration: on N and later the first entry
        // of the locale list, before that the single locale field.
        Locale system = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
        // The language alone, as the language screen's tags and setLanguage use it ("en", not "en_US").
        return new Locale(system.getLanguage());
    }

    public static Locale getSavedLocale(Context context) {
        String language = prefs(context).getString(KEY_LANGUAGE, null);
        // Null means no language was stored; a saved value round-trips through toLanguageTag and
        // forLanguageTag.
        return language == null ? null : Locale.forLanguageTag(language);
    }

    public static void saveLocale(Context context, Locale locale) {
        // Saved with apply, which writes in the background while reads in this process see the new
        // value at once.
        prefs(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
    }

    public static void updateLocale(Context context, Locale locale) {
        saveLocale(context, locale);
        Locale.setDefault(locale);
    }

    private static SharedPreferences prefs(Context context) {
        // Prefers the application context, falling back to the given one when it has none.
        Context base = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return base.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
