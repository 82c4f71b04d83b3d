/*
 * Gates entry to the home screen behind a lock. onCreate reloads app state and goes straight home
 * if the app says to skip the lock. Otherwise it checks usage-stats access and, if access is
 * missing, shows a dialog that sends the user to system settings. With access granted, it copies
 * the launcher-exclusion preference into the app settings. It then unlocks with a biometric
 * prompt, the device credential screen or nothing, depending on preferences and hardware. Every
 * successful path ends in openHome, and system screens report back through onActivityResult.
 */
package com.solsator.usagetracker.lockscreen;

import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui2.BaseActivity;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.solsator.usagetracker.homescreen.HomeActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.util.concurrent.Executor;

public class LockScreenActivity extends BaseActivity {
    /**
     * Reports billing as disabled for this screen.
     */
    @Override
    public boolean isBillingEnabled() {
        return false;
    }

    /**
     * Builds the launch intent. dayOffset is stored under extra_days and read back by openHome, so
     * the lock screen passes it through unchanged to HomeActivity.
     */
    public static Intent createIntent(Context context, int dayOffset) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.putExtra("extra_days", dayOffset);
        return intent;
    }

    /**
     * Supplies no fragment, layout or banner id, because this screen shows only the dialogs and
     * system prompts started from onCreate.
     */
    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getBannerAdUnitId() {
        return null;
    }

    public void openHome() {
        // Falls back to an offset of 0 when there is no intent or it lacks extra_days; an intent
        // from createIntent(ctx, 3) opens home with 3.
        Intent intent = getIntent();
        HomeActivity.start(this, intent != null ? intent.getIntExtra("extra_days", 0) : 0);
    }

    /**
     * Decides whether the device has a secure lock: on API 23 and above through isDeviceSecure,
     * and below that through the pattern setting or isKeyguardSecure. If there is one, it starts
     * the system confirm-credential screen with request code 535, and the answer arrives in
     * onActivityResult. With no secure lock, the user goes home directly.
     */
    public void requireDeviceCredential() {
        boolean isDeviceAuthenticationSupported;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isDeviceAuthenticationSupported = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
        } else {
            ContentResolver cr = getContentResolver();
            boolean patternsEnabled = false;
            try {
                patternsEnabled = Settings.Secure.getInt(cr, "lock_pattern_autolock") == 1;
            } catch (Settings.SettingNotFoundException e) {
                // Setting absent: treat the pattern lock as disabled.
            }
            isDeviceAuthenticationSupported = patternsEnabled || ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
        }
        if (isDeviceAuthenticationSupported) {
            try {
                // Any exception from building or starting the credential screen sends the user
                // home instead.
                startActivityForResult(((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).createConfirmDeviceCredentialIntent("Confirm your screen lock", ""), 535);
            } catch (Exception e) {
                openHome();
            }
        } else {
            openHome();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 535 is the credential confirmation. RESULT_OK (-1) unlocks into home, and any other
        // result, such as the user backing out, closes the lock screen.
        if (requestCode == 535) {
            if (resultCode == -1) {
                openHome();
                return;
            } else {
                finish();
                return;
            }
        }
        // Returning from the usage access settings screen.
        if (requestCode == 1) {
            // recreate runs onCreate again, which re-checks usage access and then either shows the
            // dialog again or continues to the unlock step.
            recreate();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // State must be loaded first, because skipLockScreen is read from App right after.
        App.instance.loadState();
        if (App.instance.skipLockScreen) {
            openHome();
            // finish removes this activity, so going back from home does not land on it.
            finish();
            return;
        }
        boolean hasUsageAccess;
        try {
            // Usage access is a per-app AppOps permission, so it is checked against this app's own
            // uid and package name; a missing package entry counts as no access.
            ApplicationInfo applicationInfo = getApplicationContext().getPackageManager()
                    .getApplicationInfo(getApplicationContext().getPackageName(), 0);
            // Any mode other than MODE_ALLOWED counts as no usage access.
            hasUsageAccess = ((AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE))
                    .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName) == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {
            hasUsageAccess = false;
        }
        if (!hasUsageAccess) {
            String title = getString(R.string.text_permission_title);
            String message = getString(R.string.message_permission_details);
            String grantText = getString(R.string.text_grant_access);
            // Grant opens the system usage access settings with request code 1. On return,
            // onActivityResult recreates the activity so access is checked again.
            DialogInterface.OnClickListener grantListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LockScreenActivity.this.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                            1);
                }
            };
            String cancelText = getString(R.string.text_cancel);
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the lock screen without opening home.
                    LockScreenActivity.this.finish();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) means only the two buttons can dismiss the dialog, so the
            // dialog ends either in settings or in finish.
            builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(grantText, grantListener).setNegativeButton(cancelText, cancelListener);
            builder.show();
            // Stops here, because unlocking waits until access is granted and the activity is
            // recreated.
            return;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Launcher exclusion defaults to true when unset and is mirrored into the app settings map
        // under KEY_EXCLUDE_LAUNCHER.
        App.instance.excludeLauncher = defaultSharedPreferences.getBoolean(getString(R.string.sp_exclude_launcher),
                true);
        App.instance.getSettings().put("KEY_EXCLUDE_LAUNCHER", App.instance.excludeLauncher);
        // Biometric lock is used only when enabled (default on) and biometrics can authenticate;
        // otherwise the pattern lock setting applies.
        if (defaultSharedPreferences.getBoolean(getString(R.string.sp_fingerprint_lock), true)
                && BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            // Biometric prompt setup and authentication.
            Executor executor = ContextCompat.getMainExecutor(this);
            // On an error, including the user cancelling, the callback only shows a toast with the
            // system's text and keeps the activity open. Success opens home. A rejected attempt
            // shows a short toast while the prompt stays up for another try.
            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errorText) {
                    super.onAuthenticationError(errorCode, errorText);
                    Toast.makeText(LockScreenActivity.this.getApplicationContext(),
                            LockScreenActivity.this.getString(R.string.text_authentication_failed)
                            + " " + errorText, 0).show();
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    LockScreenActivity.this.openHome();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    Toast.makeText(LockScreenActivity.this.getApplicationContext(),
                            R.string.text_authentication_failed, 0).show();
                }
            };
            if (executor == null) {
                throw new IllegalArgumentException("Executor must not be null.");
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The prompt gets the executor and callback, so it can deliver results.
            BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, callback);
            String promptTitle = getString(R.string.text_authenticate);
            // The prompt needs a non-empty title, so an empty localized string throws here.
            if (TextUtils.isEmpty(promptTitle)) {
                throw new IllegalArgumentException("Title must be set and non-empty.");
            }
            // Requires confirmation after a biometric match, and accepts the device PIN, pattern
            // or password as an alternative to biometrics.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(promptTitle)
                    .setConfirmationRequired(true).setDeviceCredentialAllowed(true).build();
            // Authentication starts only when a fragment manager exists and has not saved its
            // state; otherwise an error is logged and the screen is left without a prompt.
            if (fragmentManager == null) {
                Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
            } else if (fragmentManager.isStateSaved()) {
                Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
            } else {
                // The prompt reuses its fragment by tag, so repeated starts don't add duplicates.
                biometricPrompt.authenticate(promptInfo);
            }
        } else if (defaultSharedPreferences.getBoolean(getString(R.string.sp_pattern_lock),
                true)) {
            // The pattern-lock preference, also true by default, leads to the system credential
            // screen.
            requireDeviceCredential();
        } else {
            // With both locks off, the user goes straight home.
            openHome();
        }
    }
}
