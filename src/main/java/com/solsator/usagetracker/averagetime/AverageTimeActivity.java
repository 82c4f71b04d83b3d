/*
 * Hosts AverageTimeFragment in the fragment_container layout. A single static Launcher starts the
 * screen. Back presses go first to a DontKillMyAppFragment if one currently fills the container.
 */
package com.solsator.usagetracker.averagetime;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ui.average.AverageTimeFragment;
import app.info.dontkill.DontKillMyAppFragment;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AverageTimeActivity extends BaseActivity {

    /**
     * Created once with a null marker, which the constructor ignores.
     */
    public static final Launcher launcher = new Launcher(null);

    @Nullable
    @Override
    public Fragment createFragment() {
        return AverageTimeFragment.Companion.newInstance();
    }


    @Override public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @NonNull @Override public String getBannerAdUnitId() {
        return "YOUR_AVERAGE_TIME_AD_UNIT_ID";
    }

    public static final class Launcher {

        public Launcher(DefaultConstructorMarker marker) {
        }

        public final void start(@NonNull Context context) {
            context.startActivity(new Intent(context,
                    AverageTimeActivity.class));
        }

    }

    /**
     * The press is consumed only when the fragment in R.id.container is a DontKillMyAppFragment
     * whose goBack returns true. Every other case goes to the back-pressed dispatcher.
     */
    @Override public void onBackPressed() {
        Fragment fr = getSupportFragmentManager().findFragmentById(R.id.container);


        if (fr instanceof DontKillMyAppFragment) {
            DontKillMyAppFragment dk = (DontKillMyAppFragment) fr;

            if (dk.goBack()) {
                return;
            }

        }
        getOnBackPressedDispatcher().onBackPressed();
    }


}
