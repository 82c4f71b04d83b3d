/*
 * Hosts the DowntimeFragment screen in the shared fragment container, launched by start with a
 * plain intent. The base class asks it for the layout, the fragment and the banner ad unit id, and
 * onCreate adds a keyboard-hiding call.
 */
package com.solsator.usagetracker.downtimescreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.fragment.app.Fragment;

import app.downtime.DowntimeFragment;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;

public class DowntimeActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DowntimeActivity.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base setup is complete before the keyboard call.
        MediaSessionCompat.keepKeyboardHidden(this);
    }

    @Override
    public Fragment createFragment() {
        return new DowntimeFragment();
    }

    @Override
    public String getBannerAdUnitId() {
        return "YOUR_AD_UNIT_ID";
    }
}
