/*
 * Shows TranslationsFragment inside the shared fragment_container layout, under its own banner ad
 * unit. Other screens open it through the static Companion object.
 */
package com.solsator.usagetracker.translations;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.translations.TranslationsFragment;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;

/**
 * Activity hosting the translation credits in the shared container layout.
 */
public final class TranslationsActivity extends BaseActivity {
    /**
     * One shared instance, so callers write TranslationsActivity.Companion.start(context).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final void start(Context context) {
            context.startActivity(new Intent(context, TranslationsActivity.class));
        }
    }

    @Override
    public Fragment createFragment() {
        // A new fragment comes from the fragment's own factory on each call.
        return TranslationsFragment.Companion.newInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @Override
    public String getBannerAdUnitId() {
        return "YOUR_TRANSLATIONS_AD_UNIT_ID";
    }
}
