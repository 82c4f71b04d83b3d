package app.usage;

import android.view.ViewGroup;

import com.solsator.screentime.R;

import java.util.ArrayList;

/**
 * Binds each usage row to its title and a color picked by row position.
 */
public class UsageDetailAdapter extends e.e.a.c.a.b {

    public int [] colors;

    public UsageDetailAdapter( ArrayList<app.usage2.AppUsage> appUsages, int [] colors ) {

        super(R.layout.item_usage_details, appUsages);

        this.colors = colors;
    }

    @Override public void a(e.e.a.c.a.e_2 baseViewHolder, Object o) {

        app.usage2.AppUsage appUsage = ( app.usage2.AppUsage ) o;

        baseViewHolder.a( R.id.tvTitle, appUsage.appName );
        // colors is indexed by layout position, so it needs one color per row, including the
        // others row.
        baseViewHolder.b( R.id.vwColor, colors [ baseViewHolder.getLayoutPosition() ] );
    }

    @Override public e.e.a.c.a.e_2 onCreateViewHolder(ViewGroup parent, int viewType) {

        return super.onCreateViewHolder(parent, viewType);
    }
}
