/*
 * Builds localized contexts. All three wrap methods return the same kind of
 * LocalizedContextWrapper around the given context, and setLocale passes the change to
 * LocaleUtils.
 */
package app.locale;

import android.content.Context;

import java.util.Locale;

public final class LocaleManager {

    public final Context wrap(final Context context) {
        return new LocalizedContextWrapper(context);
    }

    public final Context wrapBase(final Context context) {
        return new LocalizedContextWrapper(context);
    }

    public final Context wrapApplication(final Context applicationContext) {
        return new LocalizedContextWrapper(applicationContext);
    }

    public final void setLocale(final Context context, final Locale locale) {
        LocaleUtils.updateLocale(context, locale);
    }
}
