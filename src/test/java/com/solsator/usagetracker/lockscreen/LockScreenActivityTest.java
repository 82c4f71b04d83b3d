/*
 * Checks the entry screen that gates the app. The screen requires usage access and applies the
 * fingerprint or pattern lock chosen in the default shared preferences. On success it opens
 * HomeActivity with the "extra_days" value it was started with. Tests set the lock flags with
 * setLocks(), start the screen with launch(), and read what it started from the activity shadow; a
 * cancelled pattern check finishes without reaching home, and failed fingerprint attempts only
 * show a toast.
 */
package com.solsator.usagetracker.lockscreen;

import static com.solsator.usagetracker.TestDevice.app;
import static com.solsator.usagetracker.TestDevice.usageAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.solsator.usagetracker.App;
import com.solsator.usagetracker.homescreen.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private void setLocks(boolean fingerprint, boolean pattern) {
        // apply() writes to disk later but updates the in-memory preferences at once, so the
        // launch right after this sees the new values.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("sp_fingerprint_lock", fingerprint).putBoolean("sp_pattern_lock", pattern).apply();
    }

    private LockScreenActivity launch(int days) {
        // Only the day offset is passed in, and every test expects the screen to hand the same
        // value on to home.
        return Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(app(), LockScreenActivity.class).putExtra("extra_days", days)).setup().get();
    }

    private static void assertHome(Activity activity, int days) {
        // This pops the next started intent, so each call consumes it and a second call would see
        // the start after it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(days, next.getIntExtra("extra_days", 0));
    }

    @Test
    public void startWithoutLocksOpensHomeWithTheDayOffset() {
        usageAccess(true);
        setLocks(false, false);
        assertHome(launch(2), 2);
    }

    @Test
    public void withoutUsageAccessTheDialogGrantsOrCloses() {
        usageAccess(false);
        LockScreenActivity activity = launch(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming the dialog sends the user to the system usage-access settings, started for
        // result with request code 1.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.intent.getAction());
        assertEquals(1, settings.requestCode);

        // Declining on the same dialog finishes the screen instead of going on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternLockAsksForTheScreenLockAndFollowsItsResult() {
        usageAccess(true);
        setLocks(false, true);
        // The pattern lock asks for confirmation only with a secure keyguard; without one, as in
        // the next test, the screen goes straight home.
        shadowOf(app().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        LockScreenActivity activity = launch(3);
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(535, confirm.requestCode);

        // The confirmation result is delivered back as the system would, and RESULT_OK opens home
        // with the day offset 3.
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        assertHome(activity, 3);

        LockScreenActivity cancelled = launch(3);
        ShadowActivity.IntentForResult again = shadowOf(cancelled).getNextStartedActivityForResult();
        shadowOf(cancelled).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        // Drains every start recorded after the cancel and checks that none names an explicit
        // component, so home was not opened.
        for (Intent started; (started = shadowOf(cancelled).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void patternLockWithoutSecureKeyguardOpensHome() {
        usageAccess(true);
        setLocks(false, true);
        assertHome(launch(1), 1);
    }

    @Test
    public void theExcludeLauncherSettingIsCopiedIntoTheAppState() {
        usageAccess(true);
        setLocks(false, false);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("sp_exclude_launcher", false).apply();
        launch(1);
        // Launching copies the sp_exclude_launcher preference into App.instance, and loadState()
        // reads the same false value again.
        assertFalse(App.instance.excludeLauncher);
        App.instance.loadState();
        assertFalse(App.instance.excludeLauncher);
    }

    @Test
    public void fingerprintLockOpensHomeOnSuccessAndToastsOnErrorAndFailure() throws Exception {
        usageAccess(true);
        setLocks(true, false);
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                app().getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        LockScreenActivity activity = launch(4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The biometric callback is not public, so it is taken by reflection from the
        // BiometricViewModel the prompt registered on this activity, which lets the test drive
        // results without a sensor.
        java.lang.reflect.Method getCallback = androidx.biometric.BiometricViewModel.class.getDeclaredMethod("getClientCallback");
        getCallback.setAccessible(true);
        androidx.biometric.BiometricPrompt.AuthenticationCallback callback = (androidx.biometric.BiometricPrompt.AuthenticationCallback)
                getCallback.invoke(new androidx.lifecycle.ViewModelProvider(activity).get(androidx.biometric.BiometricViewModel.class));

        // An error toast joins the failure text and the system message with a space, while a plain
        // failed attempt shows the failure text alone, and neither opens home.
        callback.onAuthenticationError(7, "Too many attempts");
        assertEquals(activity.getString(com.solsator.screentime.R.string.text_authentication_failed) + " Too many attempts",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        callback.onAuthenticationFailed();
        assertEquals(activity.getString(com.solsator.screentime.R.string.text_authentication_failed),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only success leads on, passing the day offset 4 through to home.
        callback.onAuthenticationSucceeded(null);
        assertHome(activity, 4);
    }
}
