package app.ui;

import android.support.v4.media.session.MediaSessionCompat;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Shows a value in hours as a duration text, e.g. 1.5 as "1h 30m". */
public class MinuteAxisFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float hours) {
        return MediaSessionCompat.formatLimit(Math.round(hours * 60));
    }
}
