package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;

import e.c.a.a.a0;
import e.c.a.a.b0;
import e.c.a.a.d;
import e.c.a.a.e0;
import e.c.a.a.e_2;
import e.c.a.a.f0;
import e.c.a.a.f_2;
import e.c.a.a.g_2;
import e.c.a.a.k_2;
import e.c.a.a.l0;
import e.c.a.a.l_2;
import e.c.a.a.m0;
import e.c.a.a.n;
import e.c.a.a.p;
import e.c.a.a.u;
import e.c.a.a.w;
import e.c.a.a.z;

import i.j_2;
import i.n.b.h_2;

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
 * Holds one billing client per process. This object also receives purchase updates.
 */
public final class BillingManager implements k_2 {
	
	public static e.c.a.a.c billingClient;
	
	public static List<? extends l_2> skuDetailsCache;
	
	public static final BillingManager INSTANCE = new BillingManager();
	
	public static void initialize(Context context) {
		// Only the first call creates the client. Later calls do nothing, even if setup failed.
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
			// The application context is used so the client does not hold on to the calling
			// activity.
			e.c.a.a.c client = new d(null, applicationContext, listener);
			
			client.a(
					new e_2() {
						@Override
						public void a(g_2 billingResult) {
							timber.log.Timber.d("++++ onBillingSetupFinished " + billingResult.a, new Object[0]);
							// Code 0 is the Play Billing OK response. Only a successful setup
							// fills the SKU cache.
							if (billingResult.a == 0) {
								BillingManager.INSTANCE.querySkuDetails(SkuListStorer.instance);
							}
						}
						
					});
			billingClient = client;
		}
	}
	
	/**
	 * Called after a support purchase is consumed, and when the item is already owned.
	 */
	public static PurchaseCallback updateCallback;
	
	public interface PurchaseCallback {
		void onUpdated();
	}
	
	
	// ++++ sku details
	
	public final void querySkuDetails(i.n.a.l_2<? super List<? extends l_2>, j_2> callback) {
		// Only these two in-app product ids are queried. purchase() silently ignores any other
		// sku.
		ArrayList<String> skus = new ArrayList<>();
		skus.add("usagecutter.premium");
		skus.add("usagecutter.support");
		List<String> skuList = new ArrayList<>(skus);
		
		e.c.a.a.c client = billingClient;
		if (client != null) {
			PurchaseQueryListener listener = new PurchaseQueryListener(callback);
			d clientImpl = (d) client;
			// When the client is not ready, the callback gets a null list, so callbacks must
			// accept null.
			if (!clientImpl.a()) {
				listener.a(u.l, null);
			} else if (TextUtils.isEmpty("inapp")) {
				e.g.a.a.f.a.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
				listener.a(u.f, null);
			} else {
				List skuParams = new ArrayList<>();
				for (String sku : skuList) {
					if (TextUtils.isEmpty(sku)) {
						throw new IllegalArgumentException("SKU must be set.");
					}
					skuParams.add(new w(sku));
				}
				// The query times out after 30 s. A null future means it was never submitted, so
				// the current error is reported right away.
				if (clientImpl.a(new p(clientImpl, "inapp", skuParams, listener), 30000L, new z(listener)) == null) {
					listener.a(clientImpl.b(), null);
				}
			}
		}
	}
	
	
	// ++++ purchase methods
	
	public static void purchase(Activity activity, String sku) {
		timber.log.Timber.d("++++ purchase " + sku, new Object[0]);
		
		// A cached list is used as is, even an empty one, and no new query is made. Only a null
		// cache triggers a query before the flow starts.
		Iterable<? extends l_2> cache = BillingManager.skuDetailsCache;
		if (cache != null) {
			if (cache != null) {
				l_2 match = null;
				
				Iterator iterator = cache.iterator();
				
				while (iterator.hasNext()) {
					Object element = iterator.next();
					if (Objects.equals(((l_2) element).a(), sku)) {
						match = (l_2) element;
						break;
					}
				}
				
				l_2 skuDetails = match;
				if (skuDetails != null) {
					INSTANCE.launchBillingFlow(activity, skuDetails);
				}
				
			}
		} else {
			final class SkuCacheCallback extends h_2 implements i.n.a.l_2 {
				@Override
				public Object a(Object result) {
					List skuDetailsList = (List) result;
					// This also refreshes the shared cache, just as SkuListStorer does.
					BillingManager.skuDetailsCache = (List) skuDetailsList;
					
					Iterable cached = BillingManager.skuDetailsCache;
					if (cached != null) {
						l_2 match = null;
						
						Iterator iterator = cached.iterator();
						
						while (iterator.hasNext()) {
							Object element = iterator.next();
							if (Objects.equals(((l_2) element).a(), sku)) {
								match = (l_2) element;
								break;
							}
						}
						
						l_2 skuDetails = match;
						if (skuDetails != null) {
							INSTANCE.launchBillingFlow(activity, skuDetails);
						}
					}
					
					return j_2.a;
				}
				
				SkuCacheCallback() {
					super(1);
				}
			}
			
			INSTANCE.querySkuDetails(new SkuCacheCallback());
		}
	}
	
	
	// ++++ purchase listener
	
	public void a(g_2 billingResult, List<e.c.a.a.j_2> purchases) {
		// Only OK results with a non-null list are processed. Any other code except 7 is only
		// logged.
		String message = "++++ onPurchasesUpdated - " + billingResult.a;
		Object[] args = new Object[0];
		timber.log.Timber.d(message, args);
		if (billingResult.a == 0 && purchases != null) {
			Iterator<e.c.a.a.j_2> iterator = purchases.iterator();
			
			while (iterator.hasNext()) {
				e.c.a.a.j_2 purchase = iterator.next();
				// The support item is consumed so it can be bought again. The callback is notified
				// right after the consume starts, not when it finishes.
				if (Objects.equals(purchase.c.optString("productId"), "usagecutter.support")) {
					String consumeToken = purchase.a();
					if (consumeToken == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					}
					final e.c.a.a.h_2 consumeParams = new e.c.a.a.h_2();
					consumeParams.a = consumeToken;
					e.c.a.a.c client = billingClient;
					if (client != null) {
						ConsumeResultListener listener = ConsumeResultListener.instance;
						d clientImpl = (d) client;
						if (!clientImpl.a()) {
							listener.a(u.l, consumeParams.a);
						} else if (clientImpl.a(new a0(clientImpl, consumeParams, listener), 30000L,
								new b0(listener, consumeParams)) == null) {
							listener.a(clientImpl.b(), consumeParams.a);
						}
					}
					
					notifyUpdateCallback();
				} else if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
					// purchased (not pending) purchases that still need an acknowledgement
					final String token = purchase.a();
					// A raw purchaseState of 4 counts as pending and is skipped; a missing state
					// counts as purchased. A missing "acknowledged" field defaults to true, so
					// such purchases are not acknowledged.
					if (!purchase.c.optBoolean("acknowledged", true)) {
						e.c.a.a.c client = billingClient;
						if (client != null) {
							if (token == null) {
								throw new IllegalArgumentException("Purchase token must be set");
							}
							
							e.c.a.a.a acknowledgeParams = new e.c.a.a.a();
							acknowledgeParams.a = token;
							AcknowledgeResultListener listener = AcknowledgeResultListener.instance;
							d clientImpl = (d) client;
							if (!clientImpl.a()) {
								listener.a(u.l);
							} else if (TextUtils.isEmpty(acknowledgeParams.a())) {
								e.g.a.a.f.a.a.b("BillingClient", "Please provide a valid purchase token.");
								listener.a(u.i);
							} else if (!clientImpl.m) {
								listener.a(u.b);
							} else if (clientImpl.a(new e0(clientImpl, acknowledgeParams, listener), 30000L,
									new f0(listener)) == null) {
								listener.a(clientImpl.b());
							}
						}
						
					}
				}
			}
		} else if (billingResult.a == 7) {
			// Code 7 means the item is already owned. The UI is still told to refresh.
			notifyUpdateCallback();
		}
		
	}
	
	public final void notifyUpdateCallback() {
		PurchaseCallback callback = updateCallback;
		if (callback != null) {
			callback.onUpdated();
		}
		
	}
	
	/**
	 * The list always holds exactly one item, so the same-type, same-package and multi-item checks
	 * never fail here.
	 */
	public final void launchBillingFlow(Activity activity, l_2 skuDetails) {
		// validate the requested SKU details
		ArrayList<l_2> skuDetailsList = new ArrayList<>();
		skuDetailsList.add(skuDetails);
		if (skuDetailsList.isEmpty()) {
			throw new IllegalArgumentException("SkuDetails must be provided.");
		}
		for (int index = 0; index < skuDetailsList.size(); index++) {
			if (skuDetailsList.get(index) == null) {
				throw new IllegalArgumentException("SKU cannot be null.");
			}
		}
		if (skuDetailsList.size() > 1) {
			l_2 firstSkuDetails = skuDetailsList.get(0);
			String firstType = firstSkuDetails.b();
			for (int index = 0; index < skuDetailsList.size(); index++) {
				l_2 other = skuDetailsList.get(index);
				if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
						&& !firstType.equals(other.b())) {
					throw new IllegalArgumentException("SKUs should have the same type.");
				}
			}
			String firstPackage = firstSkuDetails.c();
			for (int index = 0; index < skuDetailsList.size(); index++) {
				l_2 other = skuDetailsList.get(index);
				if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
						&& !firstPackage.equals(other.c())) {
					throw new IllegalArgumentException("All SKUs must have the same package name.");
				}
			}
		}
		
		f_2 billingFlowParams = new f_2();
		// A non-empty package name sets this flag. It counts as an extra parameter and needs
		// client support further down.
		billingFlowParams.a = !skuDetailsList.get(0).c().isEmpty();
		g_2 billingResult = null;
		billingFlowParams.b = null;
		billingFlowParams.e = null;
		billingFlowParams.c = null;
		billingFlowParams.d = null;
		billingFlowParams.f = 0;
		billingFlowParams.g = skuDetailsList;
		billingFlowParams.h = false;
		
		e.c.a.a.c client = billingClient;
		// Each failure records its result and leaves the block. billingResult stays null when
		// there is no client.
		flow: {
			if (client != null) {
				d clientImpl = (d) client;
				if (!clientImpl.a()) {
					billingResult = u.l;
					clientImpl.a(billingResult);
					break flow;
				}
				ArrayList<l_2> items = billingFlowParams.d();
				l_2 firstItem = items.get(0);
				String type = firstItem.b();
				String oldSku = billingFlowParams.c;
				if (type.equals("subs") && !clientImpl.h) {
					e.g.a.a.f.a.a.b("BillingClient", "Current client doesn't support subscriptions.");
					billingResult = u.n;
					clientImpl.a(billingResult);
					break flow;
				}
				if (oldSku != null && !clientImpl.i) {
					e.g.a.a.f.a.a.b("BillingClient", "Current client doesn't support subscriptions update.");
					billingResult = u.o;
					clientImpl.a(billingResult);
					break flow;
				}
				// Any of these fields makes the request need extra-params support. Without it the
				// flow stops with u.g.
				boolean hasExtraParams = billingFlowParams.h || billingFlowParams.b != null
						|| billingFlowParams.e != null || billingFlowParams.f != 0 || billingFlowParams.a;
				if (hasExtraParams && !clientImpl.k) {
					e.g.a.a.f.a.a.b("BillingClient", "Current client doesn't support extra params for buy intent.");
					billingResult = u.g;
					clientImpl.a(billingResult);
					break flow;
				}
				if (items.size() > 1 && !clientImpl.r) {
					e.g.a.a.f.a.a.b("BillingClient", "Current client doesn't support multi-item purchases.");
					billingResult = u.p;
					clientImpl.a(billingResult);
					break flow;
				}
				
				String skuText = "";
				for (int index = 0; index < items.size(); index++) {
					skuText = skuText + items.get(index);
					if (index < items.size() - 1) {
						skuText = skuText.concat(", ");
					}
				}
				e.g.a.a.f.a.a.a("BillingClient", "Constructing buy intent for " + skuText + ", item type: " + type);
				
				Future future;
				if (clientImpl.k) {
					boolean pendingPurchasesSupported = clientImpl.m;
					boolean pendingPurchasesEnabled = clientImpl.s;
					String libraryVersion = clientImpl.b;
					Bundle extras = new Bundle();
					extras.putString("playBillingLibraryVersion", libraryVersion);
					if (billingFlowParams.b() != 0) {
						extras.putInt("prorationMode", billingFlowParams.b());
					}
					if (!TextUtils.isEmpty(billingFlowParams.e())) {
						extras.putString("accountId", billingFlowParams.e());
					}
					if (!TextUtils.isEmpty(billingFlowParams.f())) {
						extras.putString("obfuscatedProfileId", billingFlowParams.f());
					}
					if (billingFlowParams.c()) {
						extras.putBoolean("vr", true);
					}
					if (!TextUtils.isEmpty(billingFlowParams.c)) {
						extras.putStringArrayList("skusToReplace",
								new ArrayList<>(Arrays.asList(new String[]{billingFlowParams.c})));
					}
					if (!TextUtils.isEmpty(billingFlowParams.a())) {
						extras.putString("oldSkuPurchaseToken", billingFlowParams.a());
					}
					if (!TextUtils.isEmpty(null)) {
						extras.putString("oldSkuPurchaseId", null);
					}
					if (!TextUtils.isEmpty(null)) {
						extras.putString("paymentsPurchaseParams", null);
					}
					if (pendingPurchasesSupported && pendingPurchasesEnabled) {
						extras.putBoolean("enablePendingPurchases", true);
					}
					
					ArrayList<String> skuDetailsTokens = new ArrayList<>();
					ArrayList<String> offerIdTokens = new ArrayList<>();
					ArrayList<String> offerIds = new ArrayList<>();
					ArrayList<Integer> offerTypes = new ArrayList<>();
					boolean hasOfferIdToken = false;
					boolean hasOfferId = false;
					boolean hasOfferType = false;
					for (int index = 0; index < items.size(); index++) {
						l_2 item = items.get(index);
						if (!item.d().isEmpty()) {
							skuDetailsTokens.add(item.d());
						}
						String offerIdToken = "";
						try {
							// Malformed item JSON leaves the token empty, so it is simply not
							// sent.
							offerIdToken = new JSONObject(item.a).optString("offer_id_token");
						} catch (JSONException jsonException) {
							// no offer token in the original JSON
						}
						String offerId = item.b.optString("offer_id");
						int offerType = item.b.optInt("offer_type");
						offerIdTokens.add(offerIdToken);
						hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
						offerIds.add(offerId);
						hasOfferId |= !TextUtils.isEmpty(offerId);
						offerTypes.add(Integer.valueOf(offerType));
						hasOfferType |= offerType != 0;
					}
					if (!skuDetailsTokens.isEmpty()) {
						extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
					}
					// Offer tokens need client support. Without it the whole flow stops instead of
					// dropping the tokens.
					if (hasOfferIdToken) {
						if (!clientImpl.p) {
							billingResult = u.h;
							clientImpl.a(billingResult);
							break flow;
						}
						extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
					}
					if (hasOfferId) {
						extras.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
					}
					if (hasOfferType) {
						extras.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
					}
					boolean hasSkuPackage;
					if (!TextUtils.isEmpty(firstItem.c())) {
						extras.putString("skuPackageName", firstItem.c());
						hasSkuPackage = true;
					} else {
						hasSkuPackage = false;
					}
					if (!TextUtils.isEmpty(null)) {
						extras.putString("accountName", null);
					}
					if (items.size() > 1) {
						ArrayList<String> additionalSkus = new ArrayList<>(items.size() - 1);
						ArrayList<String> additionalSkuTypes = new ArrayList<>(items.size() - 1);
						for (int index = 1; index < items.size(); index++) {
							additionalSkus.add(items.get(index).a());
							additionalSkuTypes.add(items.get(index).b());
						}
						extras.putStringArrayList("additionalSkus", additionalSkus);
						extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
					}
					if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
						String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
						extras.putString("proxyPackage", proxyPackage);
						try {
							extras.putString("proxyPackageVersion",
									clientImpl.e_4.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
						} catch (PackageManager.NameNotFoundException notFound) {
							extras.putString("proxyPackageVersion", "package not found");
						}
					}
					// billing API version used for the buy intent request
					int apiVersion = clientImpl.q && hasSkuPackage ? 15
							: clientImpl.m ? 9 : billingFlowParams.c() ? 7 : 6;
					future = clientImpl.a(new l0(clientImpl, apiVersion, firstItem, type, billingFlowParams, extras), 5000L, null);
				} else {
					future = oldSku != null ? clientImpl.a(new m0(clientImpl, billingFlowParams, firstItem), 5000L, null)
							: clientImpl.a(new n(clientImpl, firstItem, type), 5000L, null);
				}
				
				try {
					// Blocks the calling thread for up to 5000 ms while waiting for the buy
					// intent.
					Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
					int responseCode = e.g.a.a.f.a.a.a(response, "BillingClient");
					e.g.a.a.f.a.a.b(response, "BillingClient");
					if (responseCode != 0) {
						e.g.a.a.f.a.a.b("BillingClient", "Unable to buy item, Error response code: " + responseCode);
						billingResult = new g_2();
						billingResult.a = responseCode;
						clientImpl.a(billingResult);
						break flow;
					}
					// The buy intent is started through ProxyBillingActivity, not by this activity
					// directly.
					Intent intent = new Intent(activity, ProxyBillingActivity.class);
					intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
					activity.startActivity(intent);
				} catch (TimeoutException | CancellationException timeout) {
					e.g.a.a.f.a.a.b("BillingClient",
							"Time out while launching billing flow: ; for sku: " + skuText + "; try to reconnect");
					billingResult = u.m;
					clientImpl.a(billingResult);
					break flow;
				} catch (Exception failure) {
					e.g.a.a.f.a.a.b("BillingClient",
							"Exception while launching billing flow: ; for sku: " + skuText + "; try to reconnect");
					billingResult = u.l;
					clientImpl.a(billingResult);
					break flow;
				}
				// Success is recorded only after startActivity returns.
				billingResult = u.k;
			}
		}
		timber.log.Timber.d("++++ launching billing flow - " + billingResult, new Object[0]);
	}
	
}
