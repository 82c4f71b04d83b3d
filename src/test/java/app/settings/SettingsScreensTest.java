/*
 * Exercises the settings screen and what it leads to: feedback mail, translations, device admin,
 * the daily usage notification worker, the whitelist, the language choice and both alert variants.
 * Each test opens screens through open(). It reads results from Robolectric shadows of the
 * activity, notification and device-policy services, or from the app's storage modules.
 * Preferences are found by their displayed title with titled(), so those lookups follow the
 * resource strings; the device-admin toggle is the one exception and is found by its key.
 */
package app.settings;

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
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Build;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.storage.AppMessageModule;
import app.storage.WhitelistModule;

import com.solsator.screentime.R;
import com.solsator.usagetracker.alertscreen.AlertActivity;
import com.solsator.usagetracker.common.NotificationHandler;
import com.solsator.usagetracker.language.LanguageActivity;
import com.solsator.usagetracker.settings.SettingsActivity;
import com.solsator.usagetracker.whitelistscreen.WhitelistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Runs the full lifecycle, shows the window, then settles so that background loads have
     * reached the views before assertions.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle();
        return activity;
    }

    /**
     * Searches the preference tree depth-first, descending into nested groups, and returns the
     * first preference whose title equals the given text, or null if none matches. A preference
     * with no title compares as the string "null".
     */
    private static Preference titled(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.contentEquals(String.valueOf(preference.getTitle()))) return preference;
            if (preference instanceof PreferenceGroup && titled((PreferenceGroup) preference, title) != null) {
                return titled((PreferenceGroup) preference, title);
            }
        }
        return null;
    }

    @Test
    public void feedbackTranslationsAndDeviceAdminFromTheSettings() {
        SettingsActivity settings = open(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        fragment.onPreferenceTreeClick(titled(fragment.getPreferenceScreen(), app().getString(R.string.pref_feedback)));
        // The feedback preference starts an intent that wraps the actual mail intent in
        // EXTRA_INTENT, and the mail body carries the device's API level.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("API " + Build.VERSION.SDK_INT));

        fragment.onPreferenceTreeClick(titled(fragment.getPreferenceScreen(), app().getString(R.string.text_translations)));
        Intent translations = shadowOf(settings).getNextStartedActivity();
        assertEquals(com.solsator.usagetracker.translations.TranslationsActivity.class.getName(), translations.getComponent().getClassName());
        // The translations screen is opened from the captured intent and must show its own title
        // text somewhere in its window.
        assertTrue(texts(open(com.solsator.usagetracker.translations.TranslationsActivity.class, translations).getWindow().getDecorView())
                .contains(app().getString(R.string.text_translations)));

        Preference admin = fragment.findPreference(app().getString(R.string.sp_toggle_device_admin));
        admin.performClick();
        // Clicking the toggle asks the system, for result, to add the app as a device admin.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        // The admin is made active and the box is unchecked before the result arrives, so the
        // checked state asserted afterwards can only come from the screen's result handling.
        shadowOf(app().getSystemService(DevicePolicyManager.class)).setActiveAdmin(
                new android.content.ComponentName(app(), com.solsator.usagetracker.settings.DeviceAdminCallbacks.class));
        ((androidx.preference.CheckBoxPreference) admin).setChecked(false);
        shadowOf(fragment.getActivity()).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(((androidx.preference.CheckBoxPreference) admin).isChecked());
    }

    @Test
    public void theDailyWorkerPostsTodaysTotalAgainstYesterday() throws Exception {
        install("com.example.mail", "Mail");
        session("com.example.mail", at(0, 10), at(0, 40));
        session("com.example.mail", at(1, 10), at(1, 25));
        // The parameters are built by hand with a direct executor, so the worker is created and
        // run on the test thread rather than through WorkManager.
        NotificationHandler worker = new NotificationHandler(app(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));
        assertTrue(worker.doWork() instanceof ListenableWorker.Result.Success);
        Notification posted = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Text and title are joined so the assertions hold whichever of the two carries each
        // figure.
        String text = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                + posted.extras.getCharSequence(Notification.EXTRA_TITLE);
        // Today Mail ran from 00:10 to 00:40, which is 30 minutes, and yesterday from 01:10 to
        // 01:25, which is 15 minutes; (30 − 15) / 15 gives 100.00% more.
        assertTrue(text, text.contains("30m 0s"));
        assertTrue(text, text.contains("100.00% more than yesterday"));
        // It schedules its own next run with WorkManager.
        java.util.List<androidx.work.WorkInfo> next = androidx.work.WorkManager.getInstance(app())
                .getWorkInfosByTag("daily_usage_notification").get(10, java.util.concurrent.TimeUnit.SECONDS);
        // After one run, exactly one pending request carries the tag.
        assertEquals(1, next.size());
        assertEquals(androidx.work.WorkInfo.State.ENQUEUED, next.get(0).getState());
    }

    @Test
    public void whitelistedAppsComeBackChosen() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        Activity whitelist = open(WhitelistActivity.class, new Intent(app(), WhitelistActivity.class));
        RecyclerView rows = whitelist.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only the Mail row's switch is toggled, matched by the text in the row, so the saved
            // whitelist must hold just that package name.
            if (texts(rows.getChildAt(i)).contains("Mail")) rows.getChildAt(i).findViewById(R.id.switchToggle).performClick();
        }
        whitelist.findViewById(R.id.btnSave).performClick();
        assertEquals(Collections.singletonList("com.example.mail"), new WhitelistModule(app()).getWhitelist());

        RecyclerView again = open(WhitelistActivity.class, new Intent(app(), WhitelistActivity.class)).findViewById(R.id.recyclerView);
        for (int i = 0; i < again.getChildCount(); i++) {
            boolean isMail = texts(again.getChildAt(i)).contains("Mail");
            // On reopening, each row's switch must match whether it is the Mail row: the saved
            // choice comes back checked and every other row unchecked.
            assertEquals(isMail, ((Switch) again.getChildAt(i).findViewById(R.id.switchToggle)).isChecked());
        }
    }

    @Test
    public void aChosenLanguageIsAppliedAfterRecreation() {
        LanguageActivity none = open(LanguageActivity.class, new Intent(app(), LanguageActivity.class));
        ((android.widget.RadioGroup) none.findViewById(R.id.rgLanguage)).clearCheck();
        // Even with no radio button checked, pressing set closes the screen.
        none.findViewById(R.id.btnSetLanguage).performClick();
        assertTrue(none.isFinishing());
        LanguageActivity language = open(LanguageActivity.class, new Intent(app(), LanguageActivity.class));
        // A fresh screen has English preselected, and applying it makes the current language "en".
        assertTrue(((RadioButton) language.findViewById(R.id.rbEnglish)).isChecked());
        language.findViewById(R.id.btnSetLanguage).performClick();
        settle();
        assertEquals("en", language.getCurrentLanguage().toString());
        language = open(LanguageActivity.class, new Intent(app(), LanguageActivity.class));
        language.findViewById(R.id.rbGerman).performClick();
        language.findViewById(R.id.btnSetLanguage).performClick();
        settle();
        assertEquals("de", language.getCurrentLanguage().getLanguage());
        LanguageActivity again = open(LanguageActivity.class, new Intent(app(), LanguageActivity.class));
        // The reopened screen is built after German was applied, so its texts include the German
        // word for language.
        assertTrue(texts(again.getWindow().getDecorView()).contains("Sprache"));
    }

    @Test
    public void bothAlertVariantsShowTheirTexts() {
        AppMessageModule messages = new AppMessageModule(app());
        // launchAlert starts the alert screen from the application context; true selects the focus
        // variant with its message, and false selects the limit variant.
        AlertActivity.launchAlert(app(), true);
        Intent focus = shadowOf((android.app.Application) app()).getNextStartedActivity();
        open(AlertActivity.class, focus);
        // The alert text is inside a dialog the activity shows, so texts are read from the
        // dialog's window rather than the activity's.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(messages.getFocusMessage(app())));

        AlertActivity.launchAlert(app(), false);
        open(AlertActivity.class, shadowOf((android.app.Application) app()).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(messages.getLimitMessage(app())));
    }
}
