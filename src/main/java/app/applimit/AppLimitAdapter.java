/*
 * Binds each AppLimitItem to an item_app_limit row: the app label, its icon loaded through Glide,
 * and its daily limit, formatted by MediaSessionCompat.formatLimit or shown as "Not Set".
 */
package app.applimit;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solsator.screentime.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class AppLimitAdapter extends BaseQuickAdapter<AppLimitItem, BaseViewHolder> {

    public AppLimitAdapter(@Nullable ArrayList<AppLimitItem> data) {
        super(R.layout.item_app_limit, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AppLimitItem item) {
        int limit = item.limit.limit;
        helper.setText(R.id.tvName, item.label);
        // A limit of 0 or less counts as no limit. The fragment's Remove action stores 0, so a
        // removed limit shows as "Not Set".
        helper.setText(R.id.tvUsageLimit, limit > 0 ? MediaSessionCompat.formatLimit(limit) : "Not Set");
        Glide.with(mContext).load(item.icon).into((ImageView)helper.getView(R.id.ivIcon));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only delegates to the base class and returns its holder unchanged.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        return holder;
    }
}
