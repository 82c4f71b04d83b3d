package app.theme;

import java.util.Comparator;

/**
 *
 * Orders color themes alphabetically by color name.
 *
 * @param <T> element type, expected to be {@link ColorTheme}
 */
public final class ColorThemeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        // Casts both elements to ColorTheme, so any other element type fails at comparison time.
        return kotlin.comparisons.ComparisonsKt.compareValues(((ColorTheme)t).colorName, ((ColorTheme)t2).colorName);
    }
}
