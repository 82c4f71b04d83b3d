/*
 * Binds app usage entries to rows that show the app name beside a colour swatch picked from colors
 * by row position.
 */
package com.solsator.usagetracker.homescreen;

import usagedata.AppUsage;

import android.view.ViewGroup;

import com.solsator.usagetracker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UsageDetailsAdapter extends BaseQuickAdapter {
    /**
     * Must be set before rows bind and hold one entry per row: the row at layout position 3 uses
     * colors[3], and a null or shorter array throws.
     */
    public int[] colors;

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return super.onCreateViewHolder(group, i);
    }

    public UsageDetailsAdapter(int n, List list) {
        super(n, list);
    }

    @Override
    public final void convert(BaseViewHolder viewHolder, Object obj) {
        AppUsage app = (AppUsage) obj;

        viewHolder
                .setText(R.id.tv_name, app.appName)
                .setBackgroundColor(R.id.v_color, colors[viewHolder.getLayoutPosition()]);
    }
}
