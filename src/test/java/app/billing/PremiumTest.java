/*
 * Robolectric tests of what the paid flag gates. Unpaid, the buy button leaves the flag false, the
 * dark mode row answers with a notice, and a custom limit message isn't stored. Paid, the theme,
 * dark mode and custom messages are saved and show again on a newly opened screen. Tests set the
 * flag through App.instance and reopen screens with open to check what was kept. The last test
 * checks the banner's ad unit and that the feature flag hides the banner container.
 */
package app.billing;

import static com.solsator.usagetracker.TestDevice.app;
import static com.solsator.usagetracker.TestDevice.settle;
import static com.solsator.usagetracker.TestDevice.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.AppMessageModule;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.solsator.usagetracker.customize.CustomizeActivity;
import com.solsator.usagetracker.homescreen.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private static <T extends Activity> T open(Class<T> cls) {
        // Each screen starts with extra_days 1; HomeActivity passes it on to its fragment, and the
        // other screens receive it unused.
        T activity = Robolectric.buildActivity(cls, new Intent(app(), cls).putExtra("extra_days", 1)).setup().visible().get();
        settle();
        return activity;
    }

    private static Fragment homeFragment(FragmentActivity home) {
        // Takes the first fragment the manager lists, which on the home screen is the HomeFragment
        // from createFragment.
        return home.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void unpaidTheBuyButtonEndsUnpaidAndPremiumRowsAnswerWithTheNotice() {
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.btnBuy).performClick();
        settle();
        // The purchase flow gets as far as creating the billing client, while the paid flag stays
        // false.
        assertNotNull(BillingManager.billingClient);
        assertFalse(App.instance.userPaid);

        home.findViewById(R.id.rlDarkMode).performClick();
        // Unpaid, the dark mode row answers with the premium-required toast.
        assertEquals(home.getString(R.string.text_requires_premium), ShadowToast.getTextOfLatestToast());

        CustomizeActivity customize = open(CustomizeActivity.class);
        ((EditText) customize.findViewById(R.id.etDailyLimit)).setText("Enough for today");
        customize.findViewById(R.id.btnSave).performClick();
        settle();
        // Unpaid, saving shows a dialog, and the stored limit message remains the default alert
        // text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(customize.getString(R.string.alert_daily_limit), new AppMessageModule(app()).getLimitMessage(app()));
    }

    @Test
    public void paidAChosenThemeIsAppliedAndKept() {
        // Set in memory only, which is enough while nothing reloads the stored state.
        App.instance.userPaid = true;
        HomeActivity home = open(HomeActivity.class);
        // Drives the fragment's menu handler directly with a fake item for the themes entry.
        homeFragment(home).onOptionsItemSelected(new RoboMenuItem(R.id.menu_themes));
        settle();
        RecyclerView themes = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        for (int i = 0; i < themes.getChildCount(); i++) {
            // Clicks the row whose texts include Amber.
            if (texts(themes.getChildAt(i)).contains("Amber")) themes.getChildAt(i).performClick();
        }
        assertEquals("Amber", PreferenceManager.getDefaultSharedPreferences(app()).getString(app().getString(R.string.pref_theme_color), null));
        // Choosing a theme finishes the current home screen, so a newly opened one picks up the
        // theme.
        assertTrue(home.isFinishing());

        TypedValue primary = new TypedValue();
        open(HomeActivity.class).getTheme().resolveAttribute(com.google.android.material.R.attr.colorPrimary, primary, true);
        // A freshly opened home screen resolves colorPrimary to the Amber value this test expects.
        assertEquals(0xFFFFAB00, primary.data);
    }

    @Test
    public void paidACustomMessageIsSavedAndReadBack() {
        App.instance.userPaid = true;
        CustomizeActivity customize = open(CustomizeActivity.class);
        ((EditText) customize.findViewById(R.id.etDailyLimit)).setText("Enough for today");
        ((EditText) customize.findViewById(R.id.etFocusMode)).setText("Focus!");
        customize.findViewById(R.id.btnSave).performClick();
        assertEquals("Enough for today", new AppMessageModule(app()).getLimitMessage(app()));
        assertEquals("Focus!", ((TextView) open(CustomizeActivity.class).findViewById(R.id.etFocusMode)).getText().toString());
    }

    @Test
    public void paidDarkModeIsSwitchedAndKept() throws Exception {
        // Screens of earlier tests stay registered with AppCompat and would be recreated too.
        java.lang.reflect.Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // Reflection reaches the library's private static delegate collection, which is emptied
        // before the test and again after the dark mode checks.
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // markUserPaid also stores the flag, so the later onCreate call, which reloads it through
        // loadState, still finds the user paid.
        App.instance.markUserPaid();
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.rlDarkMode).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first entry of the dark mode list, which this test expects to mean always
        // dark.
        shadowOf(dialog.getListView()).performItemClick(0);
        settle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("dark", PreferenceManager.getDefaultSharedPreferences(app()).getString(app().getString(R.string.pref_dark_mode), null));
        // A newly opened home screen shows the always-dark label read back from storage.
        assertEquals(home.getString(R.string.text_always_dark),
                ((TextView) open(HomeActivity.class).findViewById(R.id.tvDarkModeVal)).getText().toString());
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // A restart begins with the library's default mode; the app's start applies the saved one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Runs the app's start again, which reloads the flags and applies the stored dark mode.
        App.instance.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // applyDarkMode maps modeDefault to following the system and modeLight to never dark.
        app.theme.DarkModeManager.INSTANCE.applyDarkMode(app.theme.DarkModeManager.modeDefault);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        app.theme.DarkModeManager.INSTANCE.applyDarkMode(app.theme.DarkModeManager.modeLight);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Ends on light mode, so later tests don't start dark.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void theBannerLoadsItsAdUnitUnlessTheFlagHidesIt() {
        HomeActivity home = open(HomeActivity.class);
        // The banner view carries the ad unit that HomeActivity returns from getBannerAdUnitId.
        assertEquals("YOUR_HOME_AD_UNIT_ID", ((com.mopub.mobileads.MoPubView) home.findViewById(R.id.adBanner)).getAdUnitId());
        // The flag is static, so the finally block resets it and a failed assertion can't leave it
        // set for other tests.
        app.flags.FeatureFlags.enabled = true;
        try {
            assertEquals(android.view.View.INVISIBLE, open(HomeActivity.class).findViewById(R.id.banner_container).getVisibility());
        } finally {
            app.flags.FeatureFlags.enabled = false;
        }
    }
}
