/*
 * Logs each purchase-acknowledgement response code through Timber. On code 0, BillingClient's OK
 * code, it calls BillingManager's static updateCallback. INSTANCE is one shared instance that
 * holds no state.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class PurchaseAckListener implements AcknowledgePurchaseResponseListener {
    public static final PurchaseAckListener INSTANCE = new PurchaseAckListener();

    public final void onAcknowledgePurchaseResponse(BillingResult it) {
        String s = "++++ acknowledgePurchaseResult - " +  it.getResponseCode();
        Object[] objects = new Object[0];
        timber.log.Timber.d(s, objects);
        if(it.getResponseCode() == 0) {
            // The callback is read when the response arrives, so one registered or cleared after
            // the acknowledge call was made still takes effect. With no callback set, a success is
            // only logged.
            BillingManager.PurchaseCallback purchaseCallback = BillingManager.updateCallback;
            if(purchaseCallback != null) {
                purchaseCallback.onUpdated();
            }
        }
    }
}
