package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;

import com.solsator.screentime.R;

import e.e.a.c.a.b;
import e.e.a.c.a.d;
import e.e.a.c.a.e_2;

import java.util.ArrayList;

public class AppSelectionAdapter extends b {
    public AppSelectionAdapter(ArrayList<AppInfo> whitelistedApps) {
        super(R.layout.item_app_selection, whitelistedApps);
    }

    @Override
    public void a(e_2 helper, Object item) {
        AppInfo appInfo = (AppInfo) item;

        // The name may be null when AppInfo could not resolve the package.
        helper.a(R.id.tvName, appInfo.appName);

        boolean check = appInfo.checked;
        View view = helper.c(R.id.switchToggle);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(check);
        }

        // Each id here is registered on the holder and made clickable so taps on the switch reach
        // the adapter's child-click handling.
        int[] ids = new int[] { R.id.switchToggle };
        for (int viewId : ids) {
            helper.t.add(viewId);
            View view2 = helper.c(viewId);
            if (view2 != null) {
                // Only forced on when needed, so an already clickable view keeps its state.
                if (!view2.isClickable()) {
                    view2.setClickable(true);
                }

                view2.setOnClickListener(new d(helper));
            }
        }

        // Loads the icon asynchronously into the row's ImageView; a null icon is passed through as
        // is.
        e.d.a.c.c(w).d(appInfo.icon).a((ImageView) helper.c(R.id.ivIcon));
    }

    @Override
    public e_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
