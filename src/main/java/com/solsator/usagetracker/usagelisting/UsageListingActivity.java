/*
 * Opens the usage list for a day range. start puts the range into the intent as arg_days, and
 * createFragment copies it into the arguments of a new UsageFragment. The screen fills the shared
 * fragment_container layout and names its own banner ad unit.
 */
package com.solsator.usagetracker.usagelisting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui2.BaseActivity;
import app.usage2.UsageFragment;

import com.solsator.screentime.R;

/**
 * The usage listing: hosts UsageFragment for the day range it was started with.
 */
public class UsageListingActivity extends BaseActivity {

    public static void start(Context context, int days) {
        Intent intent = new Intent(context, UsageListingActivity.class);
        // The key must match the one createFragment reads, or every start falls back to the
        // default range.
        intent.putExtra("arg_days", days);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public Fragment createFragment() {
        Bundle arguments = new Bundle();
        // Copies the range under the same key the fragment receives; an intent without it gives 7
        // days.
        arguments.putInt("arg_days", getIntent().getIntExtra("arg_days", 7));
        UsageFragment fragment = new UsageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @NonNull @Override public String getBannerAdUnitId() {
        return "YOUR_USAGE_LISTING_AD_UNIT_ID";
    }
}
