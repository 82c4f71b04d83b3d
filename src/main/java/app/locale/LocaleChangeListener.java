/*
 * Callbacks for a locale change, one at its start and one at its end.
 */
package app.locale;

public interface LocaleChangeListener {

    void onLocaleChangeStart();
    void onLocaleChangeEnd();
}
