package com.solsator.usagetracker.homescreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui2.BaseActivity;
import app.usage.HomeFragment;

import com.solsator.screentime.R;

/**
 * The home screen: hosts HomeFragment with the day range it was started with.
 */
public class HomeActivity extends BaseActivity {

    public static void start(Context context, int days) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("extra_days", days);
        context.startActivity(intent);
    }

    /**
     * Reopens the home screen with the given range, so a changed setting such as the theme applies.
     */
    public static void selectGroupBy(FragmentActivity activity, int days) {
        start(activity, days);
        activity.finish();
    }

    @Nullable
    @Override
    public Fragment createFragment() {
        Bundle arguments = new Bundle();
        arguments.putInt("extra_days", getIntent().getIntExtra("extra_days", 0));
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @NonNull @Override public String getBannerAdUnitId() {
        // Ad unit id for this screen's banner, used in place of a real id.
        return "YOUR_HOME_AD_UNIT_ID";
    }
}
