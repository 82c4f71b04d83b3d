/*
 * Opens the timeline events screen. Launcher.start sends an explicit intent for this activity, and
 * the BaseActivity overrides supply a TimelineFragment, the shared fragment_container layout and a
 * banner ad unit id. The activity keeps no state of its own.
 */
package com.solsator.usagetracker.timeline;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.ui2.BaseActivity;
import e.a.a.timeline.TimelineFragment;

import com.solsator.screentime.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TimelineEventsActivity extends BaseActivity {
    public static final TimelineEventsActivity.Launcher Companion = new TimelineEventsActivity.Launcher(null);

    public static final class Launcher {
        /**
         * The marker argument is ignored, and Companion passes null.
         */
        public Launcher(DefaultConstructorMarker marker) {
        }

        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, TimelineEventsActivity.class));
        }
    }

    @Override
    public Fragment createFragment() {
        // Builds a new fragment on each call.
        return TimelineFragment.Companion.create();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @Override
    public String getBannerAdUnitId() {
        return "d0133e7f7dbb490b9ec07850c7043295";
    }
}
