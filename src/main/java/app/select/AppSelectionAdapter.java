/*
 * Binds AppInfo rows into item_app_selection. Each row shows the app name, a switch that reflects
 * the row's checked flag, and the icon loaded through Glide. Taps on the switch go to
 * BaseQuickAdapter's child-click listener, so the code that owns the adapter must update checked
 * itself.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;

import com.solsator.screentime.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class AppSelectionAdapter extends BaseQuickAdapter {
    public AppSelectionAdapter(ArrayList<AppInfo> whitelistedApps) {
        super(R.layout.item_app_selection, whitelistedApps);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every item in the list is an AppInfo; any other type throws
        // ClassCastException.
        AppInfo appInfo = (AppInfo) item;

        helper.setText(R.id.tvName, appInfo.appName);

        boolean check = appInfo.checked;
        View view = helper.getView(R.id.switchToggle);
        // The switch only shows the stored state. Tapping it does not write checked back.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(check);
        }

        int[] ids = new int[] { R.id.switchToggle };
        for (int viewId : ids) {
            View clickableView = helper.getView(viewId);
            if (clickableView != null) {
                if (!clickableView.isClickable()) {
                    clickableView.setClickable(true);
                }

                // Registers the view id, so taps reach the adapter's child-click listener instead
                // of the row's own click.
                helper.addOnClickListener(viewId);
            }
        }

        // If the icon is null because the package was not found, Glide is handed a null model for
        // the image view.
        com.bumptech.glide.Glide.with(mContext).load(appInfo.icon).into((ImageView) helper.getView(R.id.ivIcon));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
