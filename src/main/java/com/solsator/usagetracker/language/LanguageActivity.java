/*
 * Opens the language screen. Launcher.start sends an explicit intent for this activity, and the
 * BaseActivity overrides supply a LanguageFragment to host, the shared fragment_container layout
 * and a banner ad unit id. The activity keeps no state of its own.
 */
package com.solsator.usagetracker.language;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.language.LanguageFragment;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LanguageActivity extends BaseActivity {
    public static final LanguageActivity.Launcher Companion = new LanguageActivity.Launcher(null);

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker marker) {
        }

        /**
         * Rejects a null context before the intent is built.
         */
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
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
