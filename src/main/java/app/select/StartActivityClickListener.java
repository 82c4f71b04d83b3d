package app.select;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.solsator.usagetracker.App;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Like the dialog's don't-show-again handler, it saves the checkbox under
 * KEY_DONT_SHOW_POPUP_ALERT and cancels the dialog. It then starts the given intent from the
 * activity.
 */
public final class StartActivityClickListener implements DialogInterface.OnClickListener {
  public final CheckBox checkBox;
  public final AppCompatActivity activity;
  public final Intent intent;

  public StartActivityClickListener(CheckBox checkBox, AppCompatActivity activity, Intent intent) {
    this.checkBox = checkBox;
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    App.instance.getPreferences().put("KEY_DONT_SHOW_POPUP_ALERT", checkBox.isChecked());
    dialog.cancel();
    try {
      // Any exception from startActivity, such as no activity matching the intent, is dropped, so
      // the tap only closes the dialog.
      activity.startActivity(intent);
    } catch (Exception ignored) {}
  }
}
