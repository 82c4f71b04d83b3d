/*
 * A base class for screens that applies the saved locale and a preference-chosen theme before
 * building views. It adds the subclass's fragment only on first creation and ties an optional
 * banner controller to the lifecycle. It also initializes billing and registers showThankYou as
 * the purchase callback. Subclasses supply the layout, the fragment and the ad unit id.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.solsator.usagetracker.adcontroller.mopub.MopubBannerController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.billing.BillingManager;
import app.locale.LocaleManager;
import app.locale.LocaleUtils;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
	
	public abstract int getLayoutResId();
	public abstract Fragment createFragment();
	public abstract String getBannerAdUnitId();
	
	/**
	 * Set only when getBannerAdUnitId is non-null; onDestroy removes it from the lifecycle.
	 */
	public LifecycleObserver bannerController;

	public final LocaleManager localeManager = new LocaleManager();

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping happens before super so that resources resolve with the chosen locale.
		super.attachBaseContext(localeManager.wrapBase(newBase));
	}

	public Locale getCurrentLanguage() {
		Locale saved = LocaleUtils.getSavedLocale(this);
		// Falls back to the default locale when none has been saved.
		return saved != null ? saved : LocaleUtils.getDefaultLocale(this);
	}

	public void setLanguage(String language) {
		localeManager.setLocale(this, Locale.forLanguageTag(language));
		// recreate runs attachBaseContext again, which applies the newly saved locale.
		recreate();
	}
	
	public void showThankYou() {
		// Reached through BillingManager.updateCallback. It marks the user as paid and recreates
		// the activity so it rebuilds in the paid state.
		App.instance.markUserPaid();
		Toast.makeText(getApplicationContext(), "Thank you for your support!", Toast.LENGTH_LONG).show();
		recreate();
	}
	
	public void purchaseSku(String sku) {
		BillingManager.purchase(this, sku);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// update the Activity's theme
		App app = App.instance;
        // The theme has to be set before setContentView, because views take their styles when they
        // are inflated.
        String themeColor = PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_theme_color), null);
        
        if (themeColor != null && themeColor.length() != 0) {
            // For example, "Dark Blue" becomes the style name "AppTheme.Dark_Blue". A result of 0
            // means no such style exists, so the manifest theme stays.
            String themeNameFromColorSuffix = themeColor.replace(" ", "_");
            int activityThemeResourceId = this.getResources().getIdentifier("AppTheme." + themeNameFromColorSuffix, "style", this.getPackageName());
            
            if (activityThemeResourceId != 0) {
    			setTheme(activityThemeResourceId);
            }
        }
		
		if (getLayoutResId() != 0) setContentView(getLayoutResId());
		
		// After recreation, the fragment manager restores the earlier fragment, so adding one
		// again would duplicate it.
		if (savedInstanceState == null) {
	        // createFragment is called twice; the first result is only tested for null, so
	        // subclasses must return null or non-null consistently.
	        if (createFragment() != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// The layout must contain R.id.container.
				transaction.add(R.id.container, createFragment(), null);
				
				transaction.commit();
	        }
		}
		
		if (getBannerAdUnitId() != null) {
			FrameLayout bannerContainer = findViewById(R.id.banner_container);
			// The layout must contain R.id.banner_container for the banner to have a host.
			bannerController = new MopubBannerController(this, getBannerAdUnitId(), bannerContainer);
			getLifecycle().addObserver(bannerController);
		}
		
		if (isBillingEnabled()) {
			BillingManager.initialize(this);
			// Overwrites the static callback on every create, so the most recently created
			// activity receives purchase updates.
			BillingManager.updateCallback = this::showThankYou;
		}
	}
	
	/**
	 * Subclasses override this to return false and skip billing setup.
	 */
	public boolean isBillingEnabled() {
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (bannerController != null) {
			// detach the banner controller from the lifecycle
			Lifecycle lifecycle = getLifecycle();
			lifecycle.removeObserver(bannerController);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The toolbar's Up button closes the screen; the event still passes to super.
			case android.R.id.home:
				finish();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Sent on every resume; receivers elsewhere decide whether an ad is shown.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_SHOW_AD"));
	}
}
