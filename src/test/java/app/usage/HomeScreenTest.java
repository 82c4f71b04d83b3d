/*
 * Checks the usage figures on the home screen, the usage listing and the full-screen chart against
 * a fixed set of sessions created before each test. HomeActivity takes its period from the
 * "extra_days" extra: 1 shows today and 2 shows the previous day. The listing and chart receive
 * the home screen's period. Figures are read back as on-screen texts through TestDevice.texts,
 * where an app's time is the text right after its name.
 */
package app.usage;

import static com.solsator.usagetracker.TestDevice.MINUTE;
import static com.solsator.usagetracker.TestDevice.app;
import static com.solsator.usagetracker.TestDevice.at;
import static com.solsator.usagetracker.TestDevice.install;
import static com.solsator.usagetracker.TestDevice.session;
import static com.solsator.usagetracker.TestDevice.settle;
import static com.solsator.usagetracker.TestDevice.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.solsator.usagetracker.fullscreenchart.FullscreenChartActivity;
import com.solsator.usagetracker.homescreen.HomeActivity;
import com.solsator.usagetracker.usagelisting.UsageListingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Today Mail runs 00:05 to 00:35 (30 min) and Maps 00:40 to 00:50 (10 min); yesterday Mail
     * runs 08:00 to 09:30 (90 min) and Video 20:00 to 22:00 (120 min).
     */
    @Before
    public void usage() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        install("com.example.video", "Video");
        session("com.example.mail", at(0, 5), at(0, 35));
        session("com.example.maps", at(0, 40), at(0, 50));
        session("com.example.mail", at(1, 480), at(1, 570));
        session("com.example.video", at(1, 1200), at(1, 1320));
    }

    private Activity open(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle();
        return activity;
    }

    private Activity home(int days) {
        return open(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("extra_days", days));
    }

    @Test
    public void homeShowsTodaysTotalAndEachAppsTime() {
        List<String> texts = texts(home(1).findViewById(R.id.scrollView));
        // The 30 and 10 minutes make the "40m 0s" total, and Video is absent because it only ran
        // yesterday.
        assertTrue(texts.contains("40m 0s"));
        assertEquals("30m 0s", texts.get(texts.indexOf("Mail") + 1));
        assertEquals("10m 0s", texts.get(texts.indexOf("Maps") + 1));
        assertFalse(texts.contains("Video"));
    }

    @Test
    public void theHomeLauncherIsListedOnlyWithTheExcludeSettingOff() {
        install("com.example.home", "Home");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The added home-category filter makes this package resolvable as a home app, which is the
        // case the exclude setting hides from the list.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("com.example.home", "com.example.home.Main"), filter);
        session("com.example.home", at(0, 1), at(0, 3));
        assertFalse(texts(home(1).findViewById(R.id.scrollView)).contains("Home"));
        // Flipping the in-memory flag is enough, because the next home screen is built after the
        // change.
        App.instance.excludeLauncher = false;
        assertTrue(texts(home(1).findViewById(R.id.scrollView)).contains("Home"));
    }

    @Test
    public void previousDayShowsYesterdaysFigures() {
        List<String> texts = texts(home(2).findViewById(R.id.scrollView));
        // Yesterday's 90 and 120 minutes add up to the 3h 30m total.
        assertTrue(texts.contains("3h 30m"));
        assertEquals("2h 0m", texts.get(texts.indexOf("Video") + 1));
        assertEquals("1h 30m", texts.get(texts.indexOf("Mail") + 1));
    }

    @Test
    public void listingAndFullScreenChartOpenWithTheSameFigures() {
        // An extra 20-minute Maps session three days back gives the period a second day with
        // usage.
        session("com.example.maps", at(3, 600), at(3, 620));
        Activity home = home(7);
        home.findViewById(R.id.chart).performClick();
        Intent listing = shadowOf(home).getNextStartedActivity();
        assertEquals(UsageListingActivity.class.getName(), listing.getComponent().getClassName());
        // Tapping the chart opens the listing with the same seven-day period.
        assertEquals(7, listing.getIntExtra("arg_days", 0));

        Activity list = open(UsageListingActivity.class, listing);
        List<?> rows = ((app.usage2.UsageFragment.AppUsageAdapter) ((androidx.recyclerview.widget.RecyclerView)
                list.findViewById(R.id.recyclerView)).getAdapter()).getData();
        // The expected rows match only sessions before today, longest first: Video 120 minutes,
        // then Mail 90 minutes from yesterday, without today's 30 Mail minutes.
        assertEquals("Video", ((app.usage2.AppUsage) rows.get(0)).appName);
        assertEquals(120 * MINUTE, ((app.usage2.AppUsage) rows.get(0)).usageTime);
        assertEquals(90 * MINUTE, ((app.usage2.AppUsage) rows.get(1)).usageTime);
        assertTrue(texts(list.findViewById(R.id.recyclerView)).contains("2h 0m"));

        list.findViewById(R.id.btnFullscreen).performClick();
        Intent full = shadowOf(list).getNextStartedActivity();
        assertEquals(FullscreenChartActivity.class.getName(), full.getComponent().getClassName());
        // The chart screen is fed through App.instance.sessionStore, which holds one label per day
        // of the period, seven here.
        assertEquals(7, App.instance.sessionStore.labels.size());
        Activity chart = open(FullscreenChartActivity.class, full);
        BarChart bars = chart.findViewById(R.id.chart);
        // Days without usage get no bar; each bar carries its own day's label.
        List<BarEntry> values = bars.getData().getDataSets().get(0).getValues();
        // Only yesterday and three days back have usage, so there are two bars, and the first is
        // yesterday's 210 minutes, which is 3.5 hours.
        assertEquals(2, values.size());
        assertEquals(3.5f, values.get(0).getY(), 0.01f);
        for (BarEntry bar : values) {
            Calendar day = Calendar.getInstance();
            // A bar's x is its days-back count minus one, so at(x + 1, 0) is that day's midnight,
            // and its label is day/month without padding, such as 5/3 for the fifth of March.
            day.setTimeInMillis(at((int) bar.getX() + 1, 0));
            assertEquals(day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1),
                    bars.getXAxis().getValueFormatter().getFormattedValue(bar.getX()));
        }
    }

    @Test
    public void downtimeAndAppLimitSwitchesAreStored() {
        Activity home = home(1);
        ((Switch) home.findViewById(R.id.switchDowntime)).setChecked(false);
        ((Switch) home.findViewById(R.id.switchAppLimit)).setChecked(false);
        // The default of true in these reads shows that a false value was really written under
        // both keys.
        assertFalse(App.instance.getPreferences().getBoolean("KEY_DOWNTIME_STATUS", true));
        assertFalse(App.instance.getPreferences().getBoolean("KEY_APP_LIMIT_STATUS", true));
        // A new home screen reads the stored value back, so its downtime switch comes up off.
        assertFalse(((Switch) home(1).findViewById(R.id.switchDowntime)).isChecked());
    }
}
