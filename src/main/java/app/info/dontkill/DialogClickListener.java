/*
 * Handles the OK button of the kill-alert dialog. It closes the dialog and, if the checkbox is
 * ticked, stores a flag that stops the alert from being shown again.
 */
package app.info.dontkill;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.storage.AppMessageModule;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final AppMessageModule preferences;

    public DialogClickListener(final CheckBox checkBox, final AppMessageModule preferences) {
        this.checkBox = checkBox;
        this.preferences = preferences;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // An unticked box leaves the stored flag unchanged, so the alert appears again the next
        // time the fragment's view is created.
        if (checkBox.isChecked()) {
            preferences.put("KEY_DONT_SHOW_KILL_ALERT", true);
        }
    }
}
