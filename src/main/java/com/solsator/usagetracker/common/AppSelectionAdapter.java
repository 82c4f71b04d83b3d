/*
 * Binds selectable apps to checkbox rows from layout_item_app_checkbox, starting with no data
 * list. Each row shows the app name, its selected state and its icon.
 */
package com.solsator.usagetracker.common;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsator.usagetracker.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import selection.SelectableApp;

public class AppSelectionAdapter extends BaseQuickAdapter {
    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return super.onCreateViewHolder(group, i);
    }

    public AppSelectionAdapter() {
        super(R.layout.layout_item_app_checkbox, null);
    }

    @Override
    public final void convert(BaseViewHolder viewHolder, Object obj) {
        SelectableApp app = (SelectableApp) obj;
        // Registering the checkbox as a child click view sends its taps to the adapter's
        // item-child click listener rather than the row click.
        viewHolder.setText(R.id.tv_title, app.appName).setChecked(R.id.cb_selected, app.selected).addOnClickListener(R.id.cb_selected);
        Glide.with(this.mContext).load(app.icon).into((ImageView) viewHolder.getView(R.id.iv_app_icon));
    }
}
