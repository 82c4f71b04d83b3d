/*
 * Robolectric test of the app limit screen. It opens the screen, clicks the Mail row to bring up
 * the time picker, and answers the picker directly. It then opens a new screen to check that Mail
 * shows the chosen limit and Maps still shows none.
 */
package app.applimit;

import static com.solsator.usagetracker.TestDevice.install;
import static com.solsator.usagetracker.TestDevice.settle;
import static com.solsator.usagetracker.TestDevice.texts;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.TimePickerFragment;

import com.solsator.screentime.R;
import com.solsator.usagetracker.applimitscreen.AppLimitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLimitTest {

    /**
     * Builds the activity up to visible, then calls settle before returning so the list has its
     * rows.
     */
    private static FragmentActivity open() {
        FragmentActivity activity = Robolectric.buildActivity(AppLimitActivity.class).setup().visible().get();
        settle();
        return activity;
    }

    @Test
    public void aLimitSetOnOneAppIsShownAgainAfterReopening() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        FragmentActivity activity = open();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Each row gives its name followed by its limit text, so halving the name's index yields
        // the row position.
        int mail = texts(rows).indexOf("Mail") / 2;
        rows.getChildAt(mail).performClick();
        settle();
        // The row click shows the picker under this tag; the test reaches it through the fragment
        // manager.
        TimePickerFragment picker = (TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_TIME_PICKER");
        // Calls the picker's listener path directly, as if 1 hour 30 minutes had been chosen.
        picker.onTimeSet(null, 1, 30);
        settle();

        // A new instance of the screen has to read the limit back from storage, not from the first
        // screen's views.
        List<String> texts = texts(open().findViewById(R.id.recyclerView));
        assertEquals("1h 30m", texts.get(texts.indexOf("Mail") + 1));
        assertEquals("Not Set", texts.get(texts.indexOf("Maps") + 1));
    }
}
