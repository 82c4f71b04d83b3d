package app.locale;

import android.content.Context;

import java.util.Locale;

/**
 * The three wrap methods produce the same result and differ only in which context callers pass in.
 */
public final class LocaleManager {

    public final Context wrap(final Context context) {
        Context wrapperContext = new LocalizedContextWrapper(context);
        return wrapperContext;
    }

    public final Context wrapBase(final Context context) {
        Context wrapperContext = new LocalizedContextWrapper(context);
        return wrapperContext;
    }

    public final Context wrapApplication(final Context applicationContext) {
        Context wrapperContext = new LocalizedContextWrapper(applicationContext);
        return wrapperContext;
    }

    public final void setLocale(final Context context, final Locale locale) {
        LocaleUtils.updateLocale(context, locale);
    }
}
