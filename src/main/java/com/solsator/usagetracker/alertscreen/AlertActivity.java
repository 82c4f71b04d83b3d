/*
 * Shows a usage alert as a bottom sheet that cannot be cancelled, with either the downtime message
 * or the limit message depending on an intent extra. The Close button sends the user to the home
 * screen. The Change Settings button opens LockScreenActivity with argument 0. Both buttons
 * dismiss the sheet first and finish the activity.
 */
package com.solsator.usagetracker.alertscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.storage.AppMessageModule;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;
import com.solsator.usagetracker.lockscreen.LockScreenActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class AlertActivity extends BaseActivity implements View.OnClickListener {
    public AppMessageModule textProvider;
    public BottomSheetDialog dialog;

    /**
     * These four overrides return false, null, 0 and null; the only content this activity builds
     * itself is the bottom sheet created in onCreate.
     */
    @Override public boolean isBillingEnabled() {
        return false;
    }

    @Override public String getBannerAdUnitId() {
        return null;
    }

    @Override public int getLayoutResId() {
        return 0;
    }
    @Nullable
    @Override
    public Fragment createFragment() {
        return null;
    }

    public static void launchAlert(Context context, boolean isAlertTriggeredByDowntime) {
        Intent i = new Intent(context, AlertActivity.class);
        // NEW_TASK lets a non-activity context start this screen. CLEAR_TASK removes whatever the
        // target task already held.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The key must match the one read in onCreate; a mismatch silently shows the limit
        // message.
        i.putExtra("EXTRA_IS_DOWNTIME_ALERT", isAlertTriggeredByDowntime);
        context.startActivity(i);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the preference is unset it reads as false, so AppTheme is applied; only an explicit
        // true keeps the activity's declared theme.
        boolean isTransparent = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.sp_transparent_alert), false);
        if(!isTransparent){
            setTheme(R.style.AppTheme);
        }

        textProvider = new AppMessageModule(this);
        dialog = new BottomSheetDialog(this);
        // Together these block dismissal by outside taps and by Back, so the sheet closes only
        // through the two buttons handled in onClick.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Inflated with no parent because the dialog becomes its container in setContentView.
        View view = getLayoutInflater().inflate(R.layout.activity_alert, null);


        TextView tvDescription = view.findViewById(R.id.tvDescription);
        // A missing extra defaults to false and selects the limit message.
        if(getIntent().getBooleanExtra("EXTRA_IS_DOWNTIME_ALERT",
                false)){
            tvDescription.setText(textProvider.getFocusMessage(this));
        }else {
            tvDescription.setText(textProvider.getLimitMessage(this));
        }
        view.findViewById(R.id.btnClose).setOnClickListener(this);
        view.findViewById(R.id.btnChangeSettings).setOnClickListener(this);
        dialog.setContentView(view);
        dialog.show();


    }

    @Override public void onResume() {
        super.onResume();
        // The broadcast goes out only on API 26 and above, and on every resume rather than once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent i = new Intent("com.appuck3t.screentime.ACTION_DISMISS_OVERLAY");
            sendBroadcast(i);
        }

    }

    @Override
    public void onClick(View v) {
        // Any exception from dismissing is logged and swallowed, so the navigation below still
        // runs.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            MediaSessionCompat.logError(e);
        }

        if(v.getId() == R.id.btnClose){
            goHome();
        }else if (v.getId() == R.id.btnChangeSettings){
            startActivity(LockScreenActivity.createIntent(this, 0));
            finish();
        }
    }

    public void goHome() {
        // If starting the home screen throws, the fallback opens LockScreenActivity with the same
        // argument 0 as Change Settings; both paths finish this activity.
        try{
            Intent startMain = new Intent(Intent.ACTION_MAIN, null);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(startMain);
            finish();
        }catch (Exception e){
            startActivity(LockScreenActivity.createIntent(this,0));
            finish();
        }
    }

}
