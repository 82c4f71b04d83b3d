/*
 * Robolectric tests of getAppUsages and the text helpers, on packages and sessions set up through
 * TestDevice. They cover clamping a session to each day window, leaving out the home app only when
 * asked, folding apps past the limit into one entry, and the comparison and duration wording.
 */
package android.support.v4.media.session;

import static com.solsator.usagetracker.TestDevice.MINUTE;
import static com.solsator.usagetracker.TestDevice.app;
import static com.solsator.usagetracker.TestDevice.at;
import static com.solsator.usagetracker.TestDevice.install;
import static com.solsator.usagetracker.TestDevice.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import app.usage2.AppUsage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaSessionCompatTest {

    @Test
    public void aSessionOverMidnightCountsOnlyItsShareOfEachDay() {
        install("com.example.mail", "Mail");
        // Only the session's end falls in the later window, so its unmatched background event
        // counts from that window's start. In the earlier window the session is still open at the
        // end and counts up to it.
        session("com.example.mail", at(1, 23 * 60 + 30), at(0, 30));
        assertEquals(30 * MINUTE, MediaSessionCompat.getTotalUsage(MediaSessionCompat.getAppUsages(app(), at(0, 0), 10, false)));
        assertEquals(30 * MINUTE, MediaSessionCompat.getTotalUsage(MediaSessionCompat.getAppUsages(app(), at(1, 0), at(0, 0), 10, false)));
    }

    @Test
    public void theLauncherIsLeftOutOnlyWhenAsked() {
        install("com.example.mail", "Mail");
        install("com.example.home", "Home");
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Gives the second package a home activity with the DEFAULT category, so
        // getLauncherPackage resolves to it.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(home, filter);
        session("com.example.mail", at(0, 10), at(0, 20));
        session("com.example.home", at(0, 20), at(0, 50));
        // With exclusion only Mail is left. Without it, Home's longer session sorts ahead of
        // Mail's.
        assertEquals(1, MediaSessionCompat.getAppUsages(app(), at(0, 0), 10, true).size());
        assertEquals("com.example.home", MediaSessionCompat.getAppUsages(app(), at(0, 0), 10, false).get(0).packageName);
    }

    @Test
    public void appsBeyondTheLimitAreSummedAsOthers() {
        install("com.example.a", "A");
        install("com.example.b", "B");
        install("com.example.c", "C");
        session("com.example.a", at(0, 0), at(0, 30));
        session("com.example.b", at(0, 30), at(0, 40));
        session("com.example.c", at(0, 40), at(0, 45));
        // Limit 1 keeps the longest app; the other two are summed into one entry with a null
        // package, which reads as Others.
        List<AppUsage> usages = MediaSessionCompat.getAppUsages(app(), at(0, 0), 1, false);
        assertEquals(2, usages.size());
        assertEquals("com.example.a", usages.get(0).packageName);
        assertNull(usages.get(1).packageName);
        assertEquals("Others", usages.get(1).appName);
        // The sum of the two apps past the limit.
        assertEquals(15 * MINUTE, usages.get(1).usageTime);
    }

    @Test
    public void comparisonAndDurationTexts() {
        TextView view = new TextView(app());
        // percentChange gives (30 − 20) × 100 / 20 = 50, positive, so "more". Next, (10 − 40) ×
        // 100 / 40 = −75, shown as 75 with "less". An other of 0 takes the no-usage text before
        // any division.
        MediaSessionCompat.showComparison(30, 20, 2, view);
        assertEquals("50% more than yesterday", view.getText().toString());
        MediaSessionCompat.showComparison(10, 40, 7, view);
        assertEquals("75% less than the 7-day figure", view.getText().toString());
        MediaSessionCompat.showComparison(10, 0, 30, view);
        assertEquals("No usage to compare with the 30-day figure", view.getText().toString());
        // 3661 seconds is 1 h 1 m 1 s, and from an hour up the seconds are dropped. 90 minutes go
        // through formatDuration as 5400 seconds.
        assertEquals("1h 1m", MediaSessionCompat.formatDuration(3661));
        assertEquals("1m 5s", MediaSessionCompat.formatDuration(65));
        assertEquals("1h 30m", MediaSessionCompat.formatLimit(90));
    }
}
