/*
 * Checks that the home screen's accessibility button opens the keep-alive help screen, and that
 * the alert this screen shows on entry can be turned off for later visits. Ticking the dialog's
 * checkbox and confirming stores a flag in AppMessageModule. The next launch reads that flag, and
 * with it set no dialog is showing.
 */
package app.info.dontkill;

import static com.solsator.usagetracker.TestDevice.app;
import static com.solsator.usagetracker.TestDevice.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.storage.AppMessageModule;

import com.solsator.screentime.R;
import com.solsator.usagetracker.dontkillmyapp.DontKillMyAppActivity;
import com.solsator.usagetracker.homescreen.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DontKillMyAppTest {

    @Test
    public void theHelpOpensFromHomeAndItsAlertCanBeSilenced() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnAccessibility).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(DontKillMyAppActivity.class.getName(), help.getComponent().getClassName());

        DontKillMyAppActivity activity = Robolectric.buildActivity(DontKillMyAppActivity.class, help).setup().get();
        settle();
        // The dialog appears during setup, so it is the latest one the shadow has recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cbDontShow)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(new AppMessageModule(app()).getBoolean("KEY_DONT_SHOW_KILL_ALERT", false));

        // Clearing the recorded dialogs keeps the first dialog from being mistaken for a new one
        // on the second launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(DontKillMyAppActivity.class, help).setup().get();
        settle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again == null || !again.isShowing());

        // The first screen still finishes on back after its alert has been dismissed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
