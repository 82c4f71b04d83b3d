/*
 * Dialog button handler: dismisses the dialog, writes null to the theme color preference and
 * recreates the held activity.
 */
package app.theme;

import android.content.DialogInterface;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;

import androidx.preference.PreferenceManager;

/**
 *
 * Clears selected theme and recreates the activity.
 */
public final class ResetThemeListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        PreferenceManager.getDefaultSharedPreferences(App.instance)
                .edit()
                .putString(App.instance.getString(R.string.pref_theme_color), null)
                .apply();
        // Runs after apply(), which updates the in-memory preferences at once, so the recreated
        // activity reads the cleared value.
        activity.recreate();
    }

    public final androidx.fragment.app.FragmentActivity activity;

    public ResetThemeListener(androidx.fragment.app.FragmentActivity activity) {
        this.activity = activity;
    }
}
