/*
 * Binds each app-limit item to a row from the layout and list given to the constructor. The row
 * shows the app name as title, the limit or "Not Set" as summary, and the app icon loaded through
 * Glide.
 */
package com.solsator.usagetracker.applimitscreen;

import formatting.TimeFormatter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsator.usagetracker.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import limits.AppLimitItem;

public class AppLimitAdapter extends BaseQuickAdapter {
    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return super.onCreateViewHolder(group, i);
    }

    public AppLimitAdapter(int n, List list) {
        super(n, list);
    }

    @Override
    public final void convert(BaseViewHolder viewHolder, Object obj) {
        AppLimitItem app = (AppLimitItem) obj;

        int limit = app.appLimit.limit;
        // A limit of zero or below counts as unset, so the summary reads "Not Set" rather than a
        // formatted time.
        viewHolder.setText(R.id.tv_title, app.appName)
                .setText(R.id.tv_summary, limit > 0 ? TimeFormatter.formatLimit(limit) : "Not Set");

        Glide.with(this.mContext).load(app.icon).into((ImageView) viewHolder.getView(R.id.iv_app_icon));
    }
}
