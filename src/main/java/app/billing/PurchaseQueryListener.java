/*
 * Adapts the SKU details callback to a one-argument function, passing the delivered list straight
 * through whatever the response code.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class PurchaseQueryListener implements SkuDetailsResponseListener {
	
	public final Function1 listener;
	
	public final void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> list) {
		listener.invoke(list);
	}
	
	public PurchaseQueryListener(Function1 listener) {
		this.listener = listener;
	}
	
}
