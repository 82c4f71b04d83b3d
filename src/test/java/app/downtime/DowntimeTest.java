/*
 * Drives the downtime screens end to end under Robolectric and checks every outcome through
 * DowntimeModule, the storage the screens write to. One test creates a downtime in the details
 * screen, finds it in the list screen, edits it through the intent the list starts, and then
 * deletes it. The other test checks that each failed validation shows its toast and stores
 * nothing. Screens are built with details() and times are set with pickTime(), and both wait on
 * TestDevice.settle() for background work.
 */
package app.downtime;

import static com.solsator.usagetracker.TestDevice.app;
import static com.solsator.usagetracker.TestDevice.install;
import static com.solsator.usagetracker.TestDevice.settle;
import static com.solsator.usagetracker.TestDevice.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.DowntimeModule;
import app.ui.TimePickerFragment;

import com.solsator.screentime.R;
import com.solsator.usagetracker.downtimedetails.DowntimeDetailsActivity;
import com.solsator.usagetracker.downtimescreen.DowntimeActivity;
import com.solsator.usagetracker.entities.Downtime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DowntimeTest {

    /**
     * Runs the details screen through its full lifecycle and makes it visible, then settles so
     * that data loaded in the background is in the views before the test reads or clicks them.
     */
    private static DowntimeDetailsActivity details(Intent intent) {
        DowntimeDetailsActivity activity = Robolectric.buildActivity(DowntimeDetailsActivity.class, intent).setup().visible().get();
        settle();
        return activity;
    }

    /**
     * Clicking the row opens the picker dialog, and settle() lets that fragment commit so the tag
     * lookup finds it. onTimeSet is then called directly with no view, as the dialog would on
     * confirm; for example, rlEndTime with 17 and 30 sets the end to 17:30.
     */
    private static void pickTime(DowntimeDetailsActivity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        settle();
        ((TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_TIME_PICKER")).onTimeSet(null, hour, minute);
    }

    @Test
    public void aDowntimeIsCreatedListedEditedAndDeleted() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        DowntimeDetailsActivity create = details(new Intent(app(), DowntimeDetailsActivity.class));
        create.titleInput.setText("Work");
        pickTime(create, R.id.rlStartTime, 9, 0);
        pickTime(create, R.id.rlEndTime, 17, 30);
        // The header click and settle come before the loop because the loop only toggles rows the
        // RecyclerView has laid out as children; the two stored apps asserted below need both
        // installed apps on screen.
        create.findViewById(R.id.tvHeader).performClick();
        settle();
        RecyclerView apps = create.appsList;
        for (int i = 0; i < apps.getChildCount(); i++) apps.getChildAt(i).findViewById(R.id.switchToggle).performClick();
        create.findViewById(R.id.btnSave).performClick();
        assertTrue(create.isFinishing());

        List<Downtime> stored = new DowntimeModule(app()).getAllDowntimes();
        assertEquals(1, stored.size());
        // The range joins the two picked times with each field zero-padded to two digits, so 9:00
        // and 17:30 give "09:00-17:30".
        assertEquals("09:00-17:30", stored.get(0).timeRange);
        assertEquals(2, stored.get(0).apps.size());

        Activity list = Robolectric.buildActivity(DowntimeActivity.class).setup().visible().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(texts(rows).contains("Work"));
        rows.getChildAt(0).performClick();
        // Clicking the first row starts the details screen for result, and that same intent is
        // reused, so the edit opens on the stored downtime rather than a blank one.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;

        DowntimeDetailsActivity editing = details(edit);
        assertEquals("Work", editing.titleInput.getText().toString());
        pickTime(editing, R.id.rlEndTime, 18, 0);
        editing.findViewById(R.id.btnSave).performClick();
        stored = new DowntimeModule(app()).getAllDowntimes();
        // There is still one entry after the edit, so saving an existing downtime replaces it
        // instead of adding a second; only the end moved, from 17:30 to 18:00.
        assertEquals(1, stored.size());
        assertEquals("09:00-18:00", stored.get(0).timeRange);

        // The delete screen is keyed by the stored time range and also carries the stored Downtime
        // object itself.
        Intent delete = new Intent(app(), DowntimeDetailsActivity.class)
                .putExtra("EXTRA_KEY", stored.get(0).timeRange).putExtra("EXTRA_DOWNTIME", stored.get(0));
        // The delete action is invoked directly with a fake menu item, so no options menu has to
        // be inflated.
        details(delete).onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        assertTrue(new DowntimeModule(app()).getAllDowntimes().isEmpty());
    }

    @Test
    public void theDetailChecksStoreNothing() {
        DowntimeDetailsActivity activity = details(new Intent(app(), DowntimeDetailsActivity.class));
        activity.findViewById(R.id.btnSave).performClick();
        // The title and both times are all missing here, yet the title message is shown, so the
        // title check runs before the time checks.
        assertEquals(activity.getString(R.string.message_set_title), ShadowToast.getTextOfLatestToast());

        activity.titleInput.setText("Night");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.message_set_start_end_time), ShadowToast.getTextOfLatestToast());

        pickTime(activity, R.id.rlStartTime, 22, 0);
        // 22:00 to 06:00 crosses midnight, and the screen rejects it with the invalid-time
        // message, stays open and writes nothing.
        pickTime(activity, R.id.rlEndTime, 6, 0);
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.error_invalid_time), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(new DowntimeModule(app()).getAllDowntimes().isEmpty());
    }
}
