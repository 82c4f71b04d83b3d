package app.billing;

import e.c.a.a.b;
import e.c.a.a.g_2;

public final class PurchaseAckListener implements b {
    public static final PurchaseAckListener INSTANCE = new PurchaseAckListener();

    public final void a(g_2 it) {
        String s = "++++ acknowledgePurchaseResult - " +  it.a;
        Object[] objects = new Object[0];
        timber.log.Timber.d(s, objects);
        // Only a result code of 0 counts as success; any other code is logged above and no
        // callback fires.
        if(it.a == 0) {
            // The callback is a static field and may be unset, so it is read once into a local and
            // null-checked.
            BillingManager.PurchaseCallback purchaseCallback = BillingManager.updateCallback;
            if(purchaseCallback != null) {
                purchaseCallback.onUpdated();
            }
        }
    }
}
