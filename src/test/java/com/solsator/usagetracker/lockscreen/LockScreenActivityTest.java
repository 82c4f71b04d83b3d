package com.solsator.usagetracker.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.solsator.usagetracker.homescreen.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void grantUsageAccess() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private void setLocks(boolean fingerprint, boolean pattern) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("sp_fingerprint_lock", fingerprint).putBoolean("sp_pattern_lock", pattern).apply();
    }

    @Test
    public void startWithoutLocksOpensHomeWithTheDayOffset() {
        grantUsageAccess();
        setLocks(false, false);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(app, LockScreenActivity.class).putExtra("extra_days", 2)).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("extra_days", 0));
    }
}
