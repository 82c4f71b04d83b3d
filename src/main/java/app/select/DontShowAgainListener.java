/*
 * Saves the dialog's "don't show again" checkbox under KEY_DONT_SHOW_POPUP_ALERT in the app
 * preferences, then cancels the dialog.
 */
package app.select;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.solsator.usagetracker.App;

public final class DontShowAgainListener implements DialogInterface.OnClickListener {
  public final CheckBox checkBox;

  public DontShowAgainListener(CheckBox checkBox) {
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    App.instance.getPreferences().put("KEY_DONT_SHOW_POPUP_ALERT", checkBox.isChecked());
    dialog.cancel();
  }
}
