/*
 * A shared listener for consume requests that only logs the response code; the returned token is
 * not used.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public final class ConsumeResultListener implements ConsumeResponseListener {
	
	public static final ConsumeResultListener instance = new ConsumeResultListener();
	
	public final void onConsumeResponse(BillingResult billingResult, String outToken) {
		String message = "++++ consumeAsyncResult - " + billingResult.getResponseCode();
		Object[] args = new Object[0];
		timber.log.Timber.d(message, args);
	}
	
}
