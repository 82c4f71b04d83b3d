/*
 * Hosts the customize screen: start launches this activity with a plain intent, and the base class
 * then asks it for the shared fragment container layout, a new CustomizeFragment and a banner ad
 * unit id.
 */
package com.solsator.usagetracker.customize;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.customize.CustomizeFragment;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;

public class CustomizeActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomizeActivity.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @Override
    public Fragment createFragment() {
        return new CustomizeFragment();
    }

    @Override
    public String getBannerAdUnitId() {
        return "YOUR_AD_UNIT_ID";
    }
}
