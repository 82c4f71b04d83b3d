package com.solsator.usagetracker.fullscreenchart;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.chart.FullscreenChartFragment;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Activity that shows a single chart fragment fullscreen inside the shared fragment container
 * layout.
 */
public final class FullscreenChartActivity extends BaseActivity {
    public static final Launcher Companion = new Launcher(null);

    @Override
    public void onCreate(Bundle bundle) {
        // Hide the title bar and go fullscreen before the content is set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen window flag must be set before super.onCreate so the window
        // is configured before content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the session store held on the application object so no state outlives this
        // screen.
        App.instance.sessionStore = null;
        // Follows the orientation of the activity behind this one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
    }

    @Override
    public Fragment createFragment() {
        return FullscreenChartFragment.companion.newInstance();
    }

    @Override
    public String getBannerAdUnitId() {
        return "edc49407dd8846f4898ff0f4c8d25319";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    public static final class Launcher {

        /**
         * The argument is ignored; callers pass null.
         */
        public Launcher(DefaultConstructorMarker marker) {
        }

        public final void start(Context context) {
            // Fails fast on a null context before starting the activity.
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, FullscreenChartActivity.class));
        }
    }
}
