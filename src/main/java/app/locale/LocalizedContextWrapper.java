/*
 * Wraps a context so resource lookups use the saved locale. If no locale is saved, it uses the
 * default locale and saves it on first use. Each getResources call builds a new Resources from the
 * base assets, display metrics and a configuration set to that locale.
 */
package app.locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class LocalizedContextWrapper extends ContextWrapper {

    @Override
    public Resources getResources() {
        Context context = this;

        Locale locale = LocaleUtils.getDefaultLocale(context);

        // Prefer the saved locale; otherwise save the default one
        Locale fromPreferences = LocaleUtils.getSavedLocale(context);

        locale = fromPreferences != null ? fromPreferences : locale;

        // Once the default is saved, later calls read it back as the saved locale and skip this
        // save.
        if (fromPreferences == null)
            LocaleUtils.saveLocale(context, locale);

        Resources resources = super.getResources();

        Configuration configuration = resources.getConfiguration();


        // From Android O the configuration gets a one-entry locale list. Earlier versions use the
        // single-locale setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configuration.setLocales(new LocaleList(locale));
        } else
            configuration.setLocale(locale);

        resources = super.getResources();

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        return new Resources(getAssets(), displayMetrics, configuration);
    }

    public LocalizedContextWrapper(Context base) {
        super(base);
    }
}
