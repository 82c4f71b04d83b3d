/*
 * Shows WhitelistFragment inside the shared fragment_container layout, under its own banner ad
 * unit. start is the entry point other screens call.
 */
package com.solsator.usagetracker.whitelistscreen;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.ui2.BaseActivity;
import app.whitelist.WhitelistFragment;

import com.solsator.screentime.R;

/**
 * Activity hosting the whitelist of apps in the shared container layout.
 */
public final class WhitelistActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WhitelistActivity.class));
    }

    @Override
    public Fragment createFragment() {
        // A new fragment on each call; it takes no arguments.
        return new WhitelistFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @Override
    public String getBannerAdUnitId() {
        return "YOUR_WHITELIST_AD_UNIT_ID";
    }
}
