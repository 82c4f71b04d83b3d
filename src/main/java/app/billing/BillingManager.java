/*
 * Wraps the Play Billing client in process-wide static state shared by every screen. initialize
 * builds one client, connects it, and on a successful setup fills skuDetailsCache through
 * querySkuDetails and SkuListStorer. purchase finds the requested SKU in that cache and launches
 * the billing flow; if the cache is still null, it queries first and launches from the callback.
 * Play then reports results to onPurchasesUpdated on INSTANCE, which consumes the support SKU,
 * acknowledges other completed purchases and calls updateCallback. Until initialize has run,
 * billingClient is null, so every call quietly does nothing.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the purchases listener so that INSTANCE itself receives every purchase result from
 * the client.
 */
public final class BillingManager implements PurchasesUpdatedListener {
	
	/**
	 * Null until initialize runs; each method checks it and skips its billing work while it is
	 * null.
	 */
	public static BillingClient billingClient;
	
	/**
	 * Null until a SKU query returns. Each query replaces the whole list, and purchase treats null
	 * as "query before launching".
	 */
	public static List<? extends SkuDetails> skuDetailsCache;
	
	public static final BillingManager INSTANCE = new BillingManager();
	
	public static void initialize(Context context) {
		// Only the first call builds a client; later calls from other activities reuse the same
		// client and listener.
		if (billingClient == null) {
			// init billing
			Context applicationContext = context.getApplicationContext();
			BillingManager listener = INSTANCE;
			if (applicationContext == null) {
				throw new IllegalArgumentException("Please provide a valid Context.");
			}
			if (listener == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			// enablePendingPurchases lets pending purchases reach onPurchasesUpdated, where only
			// PURCHASED ones get acknowledged.
			BillingClient client = BillingClient.newBuilder(applicationContext).setListener(listener).enablePendingPurchases().build();
			
			// The connection completes asynchronously, so billingClient is assigned below before
			// setup has finished.
			client.startConnection(
					new BillingClientStateListener() {
						@Override
						public void onBillingSetupFinished(BillingResult billingResult) {
							timber.log.Timber.d("++++ onBillingSetupFinished " + billingResult.getResponseCode(), new Object[0]);
							// Code 0 is OK. Only then is the cache primed; after a failed setup
							// the cache stays null, and purchase queries on demand.
							if (billingResult.getResponseCode() == 0) {
								BillingManager.INSTANCE.querySkuDetails(SkuListStorer.instance);
							}
						}
						
						@Override
						public void onBillingServiceDisconnected() {
						}
					});
			billingClient = client;
		}
	}
	
	/**
	 * A single static slot. Each BaseActivity.onCreate overwrites it, so the most recently created
	 * activity receives the notification.
	 */
	public static PurchaseCallback updateCallback;
	
	public interface PurchaseCallback {
		void onUpdated();
	}
	
	
	// ++++ sku details
	
	public final void querySkuDetails(Function1<? super List<? extends SkuDetails>, Unit> callback) {
		// Always asks for the same two in-app SKUs. If there is no client, the callback is never
		// invoked.
		ArrayList<String> skus = new ArrayList<>();
		skus.add("usagecutter.premium");
		skus.add("usagecutter.support");
		List<String> skuList = new ArrayList<>(skus);
		
		BillingClient client = billingClient;
		if (client != null) {
			PurchaseQueryListener listener = new PurchaseQueryListener(callback);
			// A blank SKU would make the query fail, so it is rejected up front with an exception.
			for (String sku : skuList) {
				if (TextUtils.isEmpty(sku)) {
					throw new IllegalArgumentException("SKU must be set.");
				}
			}
			// The result arrives later through PurchaseQueryListener, which hands the list to the
			// callback unchanged.
			client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build(), listener);
		}
	}
	
	
	// ++++ purchase methods
	
	public static void purchase(Activity activity, String sku) {
		// Launches the flow only if the SKU is found. For example, a cache holding both listed
		// SKUs and a request for any other id finds no match, so nothing happens and no new query
		// is made.
		timber.log.Timber.d("++++ purchase " + sku, new Object[0]);
		
		Iterable<? extends SkuDetails> cache = BillingManager.skuDetailsCache;
		if (cache != null) {
			if (cache != null) {
				SkuDetails match = null;
				
				// A linear search that stops at the first SkuDetails whose getSku equals the
				// request.
				Iterator iterator = cache.iterator();
				
				while (iterator.hasNext()) {
					Object element = iterator.next();
					if (Objects.equals(((SkuDetails) element).getSku(), sku)) {
						match = (SkuDetails) element;
						break;
					}
				}
				
				SkuDetails skuDetails = match;
				if (skuDetails != null) {
					INSTANCE.launchBillingFlow(activity, skuDetails);
				}
				
			}
		} else {
			// Captures activity and sku. It stores the query result as the new cache and then
			// repeats the same search; a null result leaves the cache null and launches nothing.
			final class SkuCacheCallback extends Lambda implements Function1 {
				@Override
				public Object invoke(Object result) {
					List skuDetailsList = (List) result;
					BillingManager.skuDetailsCache = (List) skuDetailsList;
					
					Iterable cached = BillingManager.skuDetailsCache;
					if (cached != null) {
						SkuDetails match = null;
						
						Iterator iterator = cached.iterator();
						
						while (iterator.hasNext()) {
							Object element = iterator.next();
							if (Objects.equals(((SkuDetails) element).getSku(), sku)) {
								match = (SkuDetails) element;
								break;
							}
						}
						
						SkuDetails skuDetails = match;
						if (skuDetails != null) {
							INSTANCE.launchBillingFlow(activity, skuDetails);
						}
					}
					
					return Unit.INSTANCE;
				}
				
				SkuCacheCallback() {
					super(1);
				}
			}
			
			// The flow starts only after the asynchronous query returns, so the purchase runs one
			// round trip later.
			INSTANCE.querySkuDetails(new SkuCacheCallback());
		}
	}
	
	
	// ++++ purchase listener
	
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// Handles results from every purchase flow, plus any others the client reports to its
		// listener.
		String message = "++++ onPurchasesUpdated - " + billingResult.getResponseCode();
		Object[] args = new Object[0];
		timber.log.Timber.d(message, args);
		// Purchases are processed only for code 0 (OK) with a non-null list.
		if (billingResult.getResponseCode() == 0 && purchases != null) {
			Iterator<Purchase> iterator = purchases.iterator();
			
			while (iterator.hasNext()) {
				Purchase purchase = iterator.next();
				// Only the first product id is compared. This branch is checked before the
				// purchase state, so it applies to a support purchase in any state.
				if (Objects.equals(purchase.getProducts().get(0), "usagecutter.support")) {
					String consumeToken = purchase.getPurchaseToken();
					if (consumeToken == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					}
					// Consuming the support purchase lets the same SKU be bought again.
					final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(consumeToken).build();
					BillingClient client = billingClient;
					if (client != null) {
						ConsumeResultListener listener = ConsumeResultListener.instance;
						client.consumeAsync(consumeParams, listener);
					}
					
					// Fires right after the consume request is sent, without waiting for
					// ConsumeResultListener.
					notifyUpdateCallback();
				} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					// purchased (not pending) purchases that still need an acknowledgement
					final String token = purchase.getPurchaseToken();
					// Play refunds purchases left unacknowledged, so each completed,
					// unacknowledged non-support purchase is acknowledged; this path does not call
					// updateCallback.
					if (!purchase.isAcknowledged()) {
						BillingClient client = billingClient;
						if (client != null) {
							if (token == null) {
								throw new IllegalArgumentException("Purchase token must be set");
							}
							
							AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
							PurchaseAckListener listener = PurchaseAckListener.INSTANCE;
							client.acknowledgePurchase(acknowledgeParams, listener);
						}
						
					}
				}
			}
		} else if (billingResult.getResponseCode() == 7) {
			notifyUpdateCallback();
		}
		
	}
	
	public final void notifyUpdateCallback() {
		// The static field is read once into a local, so the null check and the call use the same
		// reference.
		PurchaseCallback callback = updateCallback;
		if (callback != null) {
			callback.onUpdated();
		}
		
	}
	
	/**
	 * Wraps the single SkuDetails in a list; with one element, the loop below throws for a null
	 * argument.
	 */
	public final void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
		// validate the requested SKU details
		ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
		skuDetailsList.add(skuDetails);
		if (skuDetailsList.isEmpty()) {
			throw new IllegalArgumentException("SkuDetails must be provided.");
		}
		for (int index = 0; index < skuDetailsList.size(); index++) {
			if (skuDetailsList.get(index) == null) {
				throw new IllegalArgumentException("SKU cannot be null.");
			}
		}
		
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
		BillingResult billingResult = null;
		
		BillingClient client = billingClient;
		// billingResult stays null when there is no client.
		if (client != null) {
			billingResult = client.launchBillingFlow(activity, billingFlowParams);
		}
		// The concatenation prints "null" when there was no client to launch the flow.
		timber.log.Timber.d("++++ launching billing flow - " + billingResult, new Object[0]);
	}
	
}
