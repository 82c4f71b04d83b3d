/*
 * Robolectric tests that seed two apps and three usage sessions, open the average-time and
 * timeline screens, and compare their texts and list rows with figures worked out from those
 * sessions. open runs the activity's lifecycle, makes it visible and settles pending work before
 * any view is read. The timeline tests differ in App.instance.userPaid: left untouched, the
 * premium dialog is expected; set to true, the day's sessions are listed.
 */
package ui.average;

import static com.solsator.usagetracker.TestDevice.app;
import static com.solsator.usagetracker.TestDevice.at;
import static com.solsator.usagetracker.TestDevice.install;
import static com.solsator.usagetracker.TestDevice.session;
import static com.solsator.usagetracker.TestDevice.settle;
import static com.solsator.usagetracker.TestDevice.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.solsator.usagetracker.averagetime.AverageTimeActivity;
import com.solsator.usagetracker.fullscreenchart.FullscreenChartActivity;
import com.solsator.usagetracker.timeline.TimelineEventsActivity;

import e.a.a.timeline.TimelineEvent;
import e.a.a.timeline.TimelineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AverageAndTimelineTest {

    /**
     * Today has Mail 00:05–00:35 (30 min) plus Maps 00:40–00:50 (10 min), 40 min in all; yesterday
     * has Mail 10:00–11:20, 80 min. at takes days back, then minutes after midnight.
     */
    @Before
    public void usage() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        session("com.example.mail", at(0, 5), at(0, 35));
        session("com.example.maps", at(0, 40), at(0, 50));
        session("com.example.mail", at(1, 600), at(1, 680));
    }

    private static Activity open(Class<? extends Activity> cls) {
        // setup runs create, start and resume, visible attaches the window so views are laid out,
        // and settle lets the usage results reach the views before the test reads them.
        Activity activity = Robolectric.buildActivity(cls).setup().visible().get();
        settle();
        return activity;
    }

    @Test
    public void averageComparesTodayWithYesterdayAndThePeriods() {
        Activity average = open(AverageTimeActivity.class);
        List<String> texts = texts(average.findViewById(R.id.cardSummary));
        // 40 min is 50% less than 80; 250% more gives a 7-day figure of 40/3.5 = 80/7 min, and
        // 1400% more gives 40/15 = 80/30 min, so only yesterday's 80 min is spread over each
        // period.
        assertEquals(Arrays.asList("Today's screen time: 40m 0s", "50% less than yesterday",
                "250% more than the 7-day figure", "1400% more than the 30-day figure"), texts);

        average.findViewById(R.id.btnFullscreen).performClick();
        assertEquals(FullscreenChartActivity.class.getName(), shadowOf(average).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("Last 30 days", "Last 7 days", "Yesterday", "Today"), App.instance.sessionStore.labels);
    }

    @Test
    public void timelineUnpaidShowsThePremiumNotice() {
        open(TimelineEventsActivity.class);
        // The notice appears after a delay, so the main looper is advanced six seconds before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app().getString(R.string.text_requires_premium)));
    }

    @Test
    public void timelinePaidListsTheDaysSessionsNewestFirst() {
        App.instance.userPaid = true;
        Activity timeline = open(TimelineEventsActivity.class);
        RecyclerView list = timeline.findViewById(R.id.recyclerView);
        List<?> rows = ((TimelineFragment.TimelineAdapter) list.getAdapter()).getData();
        // Newest first: Maps, started at 00:40, comes before Mail, started at 00:05.
        assertEquals(2, rows.size());
        assertEquals("Maps", ((TimelineEvent) rows.get(0)).appName);
        assertEquals("Mail", ((TimelineEvent) rows.get(1)).appName);
        assertTrue(texts(list).containsAll(Arrays.asList("Maps", "10m 0s", "Mail", "30m 0s")));

        timeline.findViewById(R.id.btnPrev).performClick();
        settle();
        // Rows are read again after settle lets yesterday's query finish; its one 80-minute Mail
        // session shows as 1h 20m.
        rows = ((TimelineFragment.TimelineAdapter) list.getAdapter()).getData();
        assertEquals(1, rows.size());
        assertTrue(texts(list).contains("1h 20m"));
    }
}
