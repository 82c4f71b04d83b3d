/*
 * Hosts the DontKillMyAppFragment screen in the shared fragment container and gives that fragment
 * first claim on back presses. Callers launch it through the static Companion instance, whose
 * start method checks the context and fires a plain intent. The base class asks for the layout,
 * the fragment and the banner ad unit id.
 */
package com.solsator.usagetracker.dontkillmyapp;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.info.dontkill.DontKillMyAppFragment;
import app.ui2.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.solsator.screentime.R;

public final class DontKillMyAppActivity extends BaseActivity {


    /**
     * Holds the launcher; it is reached only through the static Companion field below.
     */
    public final static class Companion
    {

        /**
         * The marker argument is ignored, so the field below builds it with null.
         */
        public Companion(DefaultConstructorMarker marker) {}

        public final void start(Context context)
        {

            // Throws at once if context is null, before any intent is built.
            Intrinsics.checkParameterIsNotNull(context, "context");

            context.startActivity(new Intent(context, DontKillMyAppActivity.class));
        }
    }

    public static final Companion Companion = new Companion(null);

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_container;
    }

    @Override
    public Fragment createFragment()
    {
        return DontKillMyAppFragment.COMPANION.newInstance();
    }

    @Override
    public String getBannerAdUnitId()
    {
        return "YOUR_AD_UNIT_ID";
    }

    @Override
    public void onBackPressed()
    {

        // Finds whatever fragment currently occupies the container view.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // Let the fragment consume the back press first
        if (!(fragment instanceof DontKillMyAppFragment && ((DontKillMyAppFragment) fragment).goBack()))
        {
            // Reached when the fragment is absent, is another type, or its goBack returns false;
            // the dispatcher then applies the default back handling.
            getOnBackPressedDispatcher().onBackPressed();
        }

    }
}
