/*
 * Hosts AppLimitFragment inside the fragment_container layout and supplies a banner ad unit ID to
 * the base activity. launch opens the screen from a given context.
 */
package com.solsator.usagetracker.applimitscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.applimit.AppLimitFragment;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;

public class AppLimitActivity extends BaseActivity {

    public static void launch(Context c) {
        // A plain explicit intent with no extras or flags.
        Intent i = new Intent(c, AppLimitActivity.class);
        c.startActivity(i);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaSessionCompat.keepKeyboardHidden(this);
    }

    @Nullable
    @Override
    public Fragment createFragment() {
        return new AppLimitFragment();
    }

    @Override public String getBannerAdUnitId() {
        return "YOUR_APP_LIMIT_AD_UNIT_ID";
    }

    @Override public int getLayoutResId() {
        return R.layout.fragment_container;
    }





}
