package com.solsator.usagetracker.language;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.language.LanguageFragment;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;

import i.n.b.e_2;
import i.n.b.g_2;

/**
 * Activity hosting the language picker fragment in the shared container layout.
 */
public final class LanguageActivity extends BaseActivity {
    public static final LanguageActivity.Launcher Companion = new LanguageActivity.Launcher(null);

    public static final class Launcher {
        public Launcher(e_2 marker) {
        }

        /**
         * Starts the activity from the given context, which must not be null.
         */
        public final void start(Context context) {
            g_2.d(context, "context");
            context.startActivity(new Intent(context, LanguageActivity.class));
        }
    }

    @Override
    public Fragment createFragment() {
        return LanguageFragment.Companion.newInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @Override
    public String getBannerAdUnitId() {
        return "c8496003331a4ca6a3a410de310c4729";
    }
}
