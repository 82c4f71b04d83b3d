/*
 * Click handler for ColorTheme items listed in a dialog. It closes the dialog, then either shows a
 * premium-required snackbar or stores the clicked theme's name in preferences and calls
 * HomeActivity.selectGroupBy with the activity and 1.
 */
package app.theme;

import android.app.Activity;
import android.view.View;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.solsator.usagetracker.homescreen.HomeActivity;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;


import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import java.util.List;

/**
 *
 * Saves the selected theme; without premium a snackbar is shown instead.
 */
public final class ThemeSelectListener implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
    @Override
    public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int i) {
        dialog.dismiss();
        // Position -1 is RecyclerView.NO_POSITION, so nothing more happens; the dialog has already
        // been dismissed.
        if (i == -1) return;

        if (!App.instance.userPaid) {
            Activity activity = this.activity;
            String text = activity.getString(R.string.text_requires_premium);
            // Duration -1 is Snackbar.LENGTH_SHORT; the bar attaches to the activity's content
            // view.
            Snackbar bar = Snackbar.make(activity.findViewById(android.R.id.content), String.valueOf(text), -1);
            bar.show();
            return;
        }
        // The click position indexes themes directly, so this list must be in the same order as
        // the adapter's data.
        String colorName = ((ColorTheme) themes.get(i)).colorName;
        PreferenceManager.getDefaultSharedPreferences(App.instance)
                .edit()
                .putString(App.instance.getString(R.string.pref_theme_color), colorName)
                .apply();
        HomeActivity.selectGroupBy(activity, 1);
    }

    public final AlertDialog dialog;
    public final List themes;
    public final androidx.fragment.app.FragmentActivity activity;

    public ThemeSelectListener(AlertDialog dialog, List themes, androidx.fragment.app.FragmentActivity activity) {
        this.dialog = dialog;
        this.themes = themes;
        this.activity = activity;
    }
}
