/*
 * Loads a MoPub banner when its owning lifecycle is created and destroys it when that lifecycle is
 * destroyed, so it works only once registered as an observer on a Lifecycle. The banner view is
 * looked up by id inside adContainer. While the feature flag is set, no view is looked up or kept,
 * and the destroy step then finds nothing to destroy.
 */
package com.solsator.usagetracker.adcontroller.mopub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.solsator.screentime.R;
import com.mopub.mobileads.MoPubView;

import app.flags.FeatureFlags;

public final class MopubBannerController implements LifecycleObserver {

    public MoPubView mopubView;
    public String placementId;
    public final ViewGroup adContainer;

    public MopubBannerController(Context context,
                                 String placementId, ViewGroup adContainer) {
        this.placementId = placementId;
        this.adContainer = adContainer;
    }

    /**
     * Destroys the banner only if loadBanner found the view; a null mopubView means loading was
     * skipped or found no banner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) public final void destroyBanner() {
        MoPubView moPubView = mopubView;
        if (moPubView != null) {
            moPubView.destroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE) public final void loadBanner() {

        // the banner area is hidden instead of loading an ad while the flag is set
        if (FeatureFlags.enabled) {
            // INVISIBLE hides the container but keeps the space it takes up in the layout.
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            mopubView = adContainer.findViewById(R.id.adBanner);
            if (mopubView != null) {
                mopubView.setAdUnitId(placementId);
            }
            if (mopubView != null) {
                mopubView.loadAd();
            }
        }
    }
}
