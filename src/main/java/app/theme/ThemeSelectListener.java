package app.theme;

import android.app.Activity;
import android.view.View;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.solsator.usagetracker.homescreen.HomeActivity;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import e.g.a.b.g0.m_2;

import g.b.k.k_2;
import androidx.preference.PreferenceManager;

import java.util.List;

/**
 *
 * Saves the selected theme; without premium a snackbar is shown instead.
 */
public final class ThemeSelectListener implements e.e.a.c.a.b.c {
    @Override
    public final void a(e.e.a.c.a.b<Object, e.e.a.c.a.e_2> adapter, View view, int i) {
        // The dialog closes before any check, so it is gone even when nothing is saved.
        dialog.dismiss();
        // Position -1 means no valid row; nothing is saved.
        if (i == -1) return;

        // Without premium only a short snackbar on the content view is shown and the saved theme
        // stays unchanged.
        if (!App.instance.userPaid) {
            Activity activity = this.activity;
            String text = activity.getString(R.string.text_requires_premium);
            BaseTransientBottomBar bar = Snackbar.a(activity.findViewById(android.R.id.content), String.valueOf(text), -1);
            m_2.b().a(bar.c(), bar.s);
            return;
        }
        // Only the color name is stored; the hex is looked up again from the name when the theme
        // is applied.
        String colorName = ((ColorTheme) themes.get(i)).colorName;
        PreferenceManager.getDefaultSharedPreferences(App.instance)
                .edit()
                .putString(App.instance.getString(R.string.pref_theme_color), colorName)
                .apply();
        // Reopens the home screen so the newly saved theme takes effect.
        HomeActivity.selectGroupBy(activity, 1);
    }

    public final k_2 dialog;
    public final List themes;
    public final g.m.d.c activity;

    public ThemeSelectListener(k_2 dialog, List themes, g.m.d.c activity) {
        this.dialog = dialog;
        this.themes = themes;
        this.activity = activity;
    }
}
