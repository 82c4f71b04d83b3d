/*
 * Binds each downtime to a row layout, showing its spaced-out time range, an optional title and
 * how many apps it blocks.
 */
package app.downtime;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.solsator.screentime.R;
import com.solsator.usagetracker.entities.Downtime;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Locale;

public class DowntimeAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
    public DowntimeAdapter(ArrayList<Downtime> downtimes) {
        super(R.layout.item_downtime, downtimes);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    // Binds one downtime entry to its row.
    @Override
    public void convert(BaseViewHolder helper, Object object) {
        Downtime item = (Downtime) object;
        // Every hyphen gets a space on each side, so "a-b" is shown as "a - b".
        helper.setText(R.id.tvDuration, item.timeRange.replace("-", " - "));
        helper.setText(R.id.tvTitle, item.title);
        // A null or empty title hides the title view, so blank titles take no space in the row.
        helper.setVisible(R.id.tvTitle, !TextUtils.isEmpty(item.title));
        // The app count is formatted with the US locale, so digits look the same on every device
        // language.
        helper.setText(R.id.tvDetails, String.format(Locale.US, mContext.getString(R.string.text_app_blocked_count), item.apps.size()));
    }
}
