/*
 * Binds each app usage to a row of the usage details list, showing its name, its usage time in
 * seconds, formatted, and a color swatch.
 */
package app.usage;

import android.view.ViewGroup;

import com.solsator.screentime.R;

import java.util.ArrayList;

public class UsageDetailAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

    public int [] colors;

    public UsageDetailAdapter( ArrayList<app.usage2.AppUsage> appUsages, int [] colors ) {

        super(R.layout.item_usage_details, appUsages);

        this.colors = colors;
    }

    @Override public void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, Object o) {

        app.usage2.AppUsage appUsage = ( app.usage2.AppUsage ) o;

        baseViewHolder.setText(R.id.tvTitle, appUsage.appName );
        // usageTime is divided by 1000 first; for millisecond times as from UsageStats, 90000
        // becomes 90 before formatting.
        baseViewHolder.setText(R.id.tvUsageTime, android.support.v4.media.session.MediaSessionCompat.formatDuration(appUsage.usageTime / 1000));
        // The colors array must be at least as long as the list, since the row position indexes it
        // directly.
        baseViewHolder.setBackgroundColor( R.id.vwColor, colors [ baseViewHolder.getLayoutPosition() ] );
    }

    @Override public com.chad.library.adapter.base.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return super.onCreateViewHolder(parent, viewType);
    }
}
