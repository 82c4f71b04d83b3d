/*
 * Hosts the settings screen. launch starts it with an explicit intent, createFragment supplies a
 * new SettingsFragment and getLayoutResId the settings_container layout. After super.onCreate,
 * onCreate installs the toolbar with a localized title.
 */
package com.solsator.usagetracker.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.settings.SettingsFragment;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;

public class SettingsActivity extends BaseActivity {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    /**
     * Makes toolbar_main the action bar, hides its built-in title and shows the up arrow, then
     * writes text into the toolbar's own toolbar_title view. The current layout must contain
     * toolbar_main, or getSupportActionBar returns null.
     */
    public void setToolbarTitle(String text) {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.text_settings));
    }

    @Override
    public Fragment createFragment() {
        return new SettingsFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.settings_container;
    }

    @Override
    public String getBannerAdUnitId() {
        // Each hosting activity returns its own banner ad unit id.
        return "7a72a83fd551406090013c345a07d39c";
    }
}
