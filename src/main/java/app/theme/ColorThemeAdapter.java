/*
 * Binds each ColorTheme to a list row: the name, split into words, goes to a text view and the hex
 * code becomes the background of a color swatch.
 */
package app.theme;

import android.graphics.Color;

import com.solsator.screentime.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ColorTheme}.
 */
public final class ColorThemeAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

    @Override
    public void convert(com.chad.library.adapter.base.BaseViewHolder viewHolder, Object item) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        ColorTheme colorTheme = (ColorTheme) item;

        String colorName = colorTheme.colorName;
        // Splits camel-case names into separate words
        final String upperBeforeWord = "(?<=[A-Z])(?=[A-Z][a-z])";
        final String upperAfterOther = "(?<=[^A-Z])(?=[A-Z])";
        final String letterBeforeOther = "(?<=[A-Za-z])(?=[^A-Za-z])";
        final String replace = " ";
        // The three zero-width lookarounds mark word boundaries and each gets a space, for example
        // "DeepOrange" becomes "Deep Orange", "URLBlue" becomes "URL Blue" and "Blue2" becomes
        // "Blue 2".
        colorName = new kotlin.text.Regex(String.format("%s|%s|%s", upperBeforeWord, upperAfterOther, letterBeforeOther)).replace(colorName, replace);

        viewHolder.setText(R.id.tvName, colorName);
        // hexCode is expected without '#', which is prepended here; Color.parseColor throws
        // IllegalArgumentException if the result is not a valid color string.
        viewHolder.setBackgroundColor(R.id.view_color, Color.parseColor("#" + colorTheme.hexCode));
    }

    public ColorThemeAdapter(List<ColorTheme> data) {
        super(R.layout.item_theme_color, data);
    }

}
