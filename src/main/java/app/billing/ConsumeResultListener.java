package app.billing;

import e.c.a.a.g_2;
import e.c.a.a.i_2;

/**
 * Only logs the consume result. The update callback has already been notified before this runs.
 */
public final class ConsumeResultListener implements i_2 {
	
	public static final ConsumeResultListener instance = new ConsumeResultListener();
	
	public final void a(g_2 billingResult, String outToken) {
		String message = "++++ consumeAsyncResult - " + billingResult.a;
		Object[] args = new Object[0];
		timber.log.Timber.d(message, args);
	}
	
}
